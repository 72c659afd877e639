/*
 * Holds one user's account, contact, notification, balance and qb-prefixed credential values as a
 * mutable bean, filled either by one of several positional constructors or field by field through
 * setters. The constructors differ in which subset of fields they accept. Every field a
 * constructor does not take keeps its default: null for object and wrapper types, 0.0 for the
 * three double fields. Callers must follow the exact positional order of the overload they use,
 * since most parameters are String or Boolean and a swapped pair still compiles. The only logic
 * beyond storing values is the university id wrapping in the 31-argument constructor and the
 * password masking in toString.
 */
package com.zalrodor.kava.json.models;

import com.zalrodor.kava.models.UniversityID;

public class User {

	/**
	 * Boxed Long, so it stays null until a constructor or setUserID supplies it; the no-argument
	 * constructor leaves it null.
	 */
	private Long userID;

	private String firstName;
	private String lastName;
	private String email;
	private String password;
	private String mobileNumber;
	/**
	 * The Boolean fields are boxed, so each has three states: true, false, and null when never
	 * set, which any caller unboxing a getter result must allow for.
	 */
	private Boolean authorized;
	private Long lastLogin;
	private Boolean privateFeed;
	private Boolean textNotification;
	private String personalRefCode;
	private String faceBookToken;
	private String serverUniqueId;
	private String clientUniqueId;
	private Boolean isPushNotificationEnabled;
	private Boolean isSMSNotificationEnabled;
	private String signUpRefCode;
	private String paymentAPIID;
	private UniversityID universityID;
	private String profileImagePath;
	private String aboutMe;
	private String address1;
	private String address2;
	private String city;
	private String state;
	private String zipCode;
	/**
	 * These three are primitive doubles, so a User built without them reports 0.0, which cannot be
	 * told apart from a real zero.
	 */
	private double refBalance;
	private double overallBalance;
	private double rating;
	private String brainTreeSubMerchantId;
	private Boolean isEmailVerified;
	/**
	 * Capitalised, unlike the other fields; it is reached only through getSignOutCompleted and
	 * setSignOutCompleted, and only the 32- and 35-argument constructors set it.
	 */
	private Boolean IsSignOutCompleted;

	/**
	 * Set only by the 35-argument constructor or their own setters; every other constructor leaves
	 * all three null.
	 */
	private String qbUserName;
	private String qbPassword;
	private String qbUserIdentifier;

	/**
	 * 32-argument form: every field except the three qb fields, which stay null.
	 */
	public User(Long userID, String serverUniqueId, String clientUniqueId, String firstName, String lastName,
				String email, String password, String mobileNumber, Boolean authorized, Long lastLogin, Boolean privateFeed,
				Boolean textNotification, String personalRefCode, String faceBookToken, String signUpRefCode,
				String paymentAPIID, UniversityID universityID, String profileImagePath, String aboutMe, String address1,
				String address2, String city, String state, String zipCode, double refBalance, double overallBalance,
				Boolean isPushNotificationEnabled, Boolean isSMSNotificationEnabled, double rating, String brainTreeSubMerchantId,
				Boolean isEmailVerified, Boolean isSignOutCompleted) {
		this.userID = userID;
		this.serverUniqueId = serverUniqueId;
		this.clientUniqueId = clientUniqueId;
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
		this.password = password;
		this.mobileNumber = mobileNumber;
		this.authorized = authorized;
		this.lastLogin = lastLogin;
		this.privateFeed = privateFeed;
		this.textNotification = textNotification;
		this.personalRefCode = personalRefCode;
		this.faceBookToken = faceBookToken;
		this.signUpRefCode = signUpRefCode;
		this.paymentAPIID = paymentAPIID;
		// Stores the caller's UniversityID reference itself rather than a copy, so this User and
		// the caller share one object.
		this.universityID = universityID;
		this.profileImagePath = profileImagePath;
		this.aboutMe = aboutMe;
		this.address1 = address1;
		this.address2 = address2;
		this.city = city;
		this.state = state;
		this.zipCode = zipCode;
		this.refBalance = refBalance;
		this.overallBalance = overallBalance;
		this.isPushNotificationEnabled = isPushNotificationEnabled;
		this.isSMSNotificationEnabled = isSMSNotificationEnabled;
		this.rating = rating;
		this.brainTreeSubMerchantId = brainTreeSubMerchantId;
		this.isEmailVerified = isEmailVerified;
		// Written without this. because the field IsSignOutCompleted differs in case from the
		// parameter isSignOutCompleted, so the parameter does not shadow it.
		IsSignOutCompleted = isSignOutCompleted;
	}

	/**
	 * 29-argument form: the 32-argument parameter order with universityID, isEmailVerified and
	 * isSignOutCompleted removed; those fields and the qb fields stay null.
	 */
	public User(Long userID, String serverUniqueId, String clientUniqueId, String firstName, String lastName,
				String email, String password, String mobileNumber, Boolean authorized, Long lastLogin, Boolean privateFeed,
				Boolean textNotification, String personalRefCode, String faceBookToken, String signUpRefCode,
				String paymentAPIID, String profileImagePath, String aboutMe, String address1,
				String address2, String city, String state, String zipCode, double refBalance, double overallBalance,
				Boolean isPushNotificationEnabled, Boolean isSMSNotificationEnabled, double rating,
				String brainTreeSubMerchantId) {
		super();
		this.userID = userID;
		this.serverUniqueId = serverUniqueId;
		this.clientUniqueId = clientUniqueId;
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
		this.password = password;
		this.mobileNumber = mobileNumber;
		this.authorized = authorized;
		this.lastLogin = lastLogin;
		this.privateFeed = privateFeed;
		this.textNotification = textNotification;
		this.personalRefCode = personalRefCode;
		this.faceBookToken = faceBookToken;
		this.signUpRefCode = signUpRefCode;
		this.paymentAPIID = paymentAPIID;
		this.profileImagePath = profileImagePath;
		this.aboutMe = aboutMe;
		this.address1 = address1;
		this.address2 = address2;
		this.city = city;
		this.state = state;
		this.zipCode = zipCode;
		this.refBalance = refBalance;
		this.overallBalance = overallBalance;
		this.isPushNotificationEnabled = isPushNotificationEnabled;
		this.isSMSNotificationEnabled = isSMSNotificationEnabled;
		this.rating = rating;
		this.brainTreeSubMerchantId = brainTreeSubMerchantId;
	}

	/**
	 * 28-argument form: like the 29-argument one but without brainTreeSubMerchantId, which stays
	 * null, and with rating taken as a boxed Double.
	 */
	public User(Long userID, String serverUniqueId, String clientUniqueId, String firstName, String lastName,
				String email, String password, String mobileNumber, Boolean authorized, Long lastLogin, Boolean privateFeed,
				Boolean textNotification, String personalRefCode, String faceBookToken, String signUpRefCode,
				String paymentAPIID, String profileImagePath, String aboutMe, String address1, String address2,
				String city, String state, String zipCode, double refBalance, double overallBalance,
				Boolean isPushNotificationEnabled, Boolean isSMSNotificationEnabled, Double rating) {
		super();
		this.userID = userID;
		this.serverUniqueId = serverUniqueId;
		this.clientUniqueId = clientUniqueId;
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
		this.password = password;
		this.mobileNumber = mobileNumber;
		this.authorized = authorized;
		this.lastLogin = lastLogin;
		this.privateFeed = privateFeed;
		this.textNotification = textNotification;
		this.personalRefCode = personalRefCode;
		this.faceBookToken = faceBookToken;
		this.signUpRefCode = signUpRefCode;
		this.paymentAPIID = paymentAPIID;
		this.profileImagePath = profileImagePath;
		this.aboutMe = aboutMe;
		this.address1 = address1;
		this.address2 = address2;
		this.city = city;
		this.state = state;
		this.zipCode = zipCode;
		this.refBalance = refBalance;
		this.overallBalance = overallBalance;
		this.isPushNotificationEnabled = isPushNotificationEnabled;
		this.isSMSNotificationEnabled = isSMSNotificationEnabled;
		// Unboxes the Double into the primitive field, so a null rating throws
		// NullPointerException here instead of becoming 0.0.
		this.rating = rating;
	}


	/**
	 * Leaves every field at its default, for callers that fill the object through setters.
	 */
	public User() {
		super();
	}

	/**
	 * 16-argument form with its own order: serverUniqueId and clientUniqueId come after
	 * faceBookToken instead of right after userID, so an argument list written for another
	 * overload does not line up. Every field declared after isSMSNotificationEnabled, including
	 * universityID, the address fields and the balances, keeps its default.
	 */
	public User(Long userID, String firstName, String lastName, String email, String password, String mobileNumber,
				Boolean authorized, Long lastLogin, Boolean privateFeed, Boolean textNotification,
				String personalRefCode, String faceBookToken, String serverUniqueId, String clientUniqueId,
				Boolean isPushNotificationEnabled, Boolean isSMSNotificationEnabled) {
		super();
		this.userID = userID;
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
		this.password = password;
		this.mobileNumber = mobileNumber;
		this.authorized = authorized;
		this.lastLogin = lastLogin;
		this.privateFeed = privateFeed;
		this.textNotification = textNotification;
		this.personalRefCode = personalRefCode;
		this.faceBookToken = faceBookToken;
		this.serverUniqueId = serverUniqueId;
		this.clientUniqueId = clientUniqueId;
		this.isPushNotificationEnabled = isPushNotificationEnabled;
		this.isSMSNotificationEnabled = isSMSNotificationEnabled;
	}

	/**
	 * 31-argument form: takes the university as a bare Integer id rather than a UniversityID;
	 * IsSignOutCompleted and the qb fields stay null.
	 */
	public User(Long userID, String serverUniqueId, String clientUniqueId, String firstName, String lastName,
				String email, String password, String mobileNumber, Boolean authorized, Long lastLogin, Boolean privateFeed,
				Boolean textNotification, String personalRefCode, String faceBookToken, String signUpRefCode,
				String paymentAPIID, Integer university_universityID, String profileImagePath, String aboutMe,
				String address1, String address2, String city, String state, String zipCode, double refBalance,
				double overallBalance, Boolean isPushNotificationEnabled, Boolean isSMSNotificationEnabled, double rating,
				String brainTreeSubMerchantId, Boolean isEmailVerified) {
		super();
		this.userID = userID;
		this.serverUniqueId = serverUniqueId;
		this.clientUniqueId = clientUniqueId;
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
		this.password = password;
		this.mobileNumber = mobileNumber;
		this.authorized = authorized;
		this.lastLogin = lastLogin;
		this.privateFeed = privateFeed;
		this.textNotification = textNotification;
		this.personalRefCode = personalRefCode;
		this.faceBookToken = faceBookToken;
		this.signUpRefCode = signUpRefCode;
		this.paymentAPIID = paymentAPIID;
		// Wraps a non-null id in a new UniversityID whose other two constructor arguments are
		// null, so id 7 yields new UniversityID(7, null, null). A null id leaves universityID
		// itself null rather than an object holding a null id.
		this.universityID = university_universityID == null ? null : new UniversityID(university_universityID, null, null);
		this.profileImagePath = profileImagePath;
		this.aboutMe = aboutMe;
		this.address1 = address1;
		this.address2 = address2;
		this.city = city;
		this.state = state;
		this.zipCode = zipCode;
		this.refBalance = refBalance;
		this.overallBalance = overallBalance;
		this.isPushNotificationEnabled = isPushNotificationEnabled;
		this.isSMSNotificationEnabled = isSMSNotificationEnabled;
		this.rating = rating;
		this.brainTreeSubMerchantId = brainTreeSubMerchantId;
		this.isEmailVerified = isEmailVerified;
	}

	/**
	 * 35-argument form: the only constructor that sets every field, the qb credentials included.
	 */
	public User(Long userID, String serverUniqueId, String clientUniqueId, String firstName, String lastName,
				String email, String password, String mobileNumber, Boolean authorized, Long lastLogin, Boolean privateFeed,
				Boolean textNotification, String personalRefCode, String faceBookToken, String signUpRefCode,
				String paymentAPIID, UniversityID universityID, String profileImagePath, String aboutMe, String address1,
				String address2, String city, String state, String zipCode, double refBalance, double overallBalance,
				Boolean isPushNotificationEnabled, Boolean isSMSNotificationEnabled, double rating,
				String brainTreeSubMerchantId, Boolean isEmailVerified, Boolean isSignOutCompleted,
				String qbUserName, String qbPassword, String qbUserIdentifier) {
		super();
		this.userID = userID;
		this.serverUniqueId = serverUniqueId;
		this.clientUniqueId = clientUniqueId;
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
		this.password = password;
		this.mobileNumber = mobileNumber;
		this.authorized = authorized;
		this.lastLogin = lastLogin;
		this.privateFeed = privateFeed;
		this.textNotification = textNotification;
		this.personalRefCode = personalRefCode;
		this.faceBookToken = faceBookToken;
		this.signUpRefCode = signUpRefCode;
		this.paymentAPIID = paymentAPIID;
		this.universityID = universityID;
		this.profileImagePath = profileImagePath;
		this.aboutMe = aboutMe;
		this.address1 = address1;
		this.address2 = address2;
		this.city = city;
		this.state = state;
		this.zipCode = zipCode;
		this.refBalance = refBalance;
		this.overallBalance = overallBalance;
		this.isPushNotificationEnabled = isPushNotificationEnabled;
		this.isSMSNotificationEnabled = isSMSNotificationEnabled;
		this.rating = rating;
		this.brainTreeSubMerchantId = brainTreeSubMerchantId;
		this.isEmailVerified = isEmailVerified;
		IsSignOutCompleted = isSignOutCompleted;
		this.qbUserName = qbUserName;
		this.qbPassword = qbPassword;
		this.qbUserIdentifier = qbUserIdentifier;
	}

	public String getQbUserName() {
		return qbUserName;
	}

	public void setQbUserName(String qbUserName) {
		this.qbUserName = qbUserName;
	}

	public String getQbPassword() {
		return qbPassword;
	}

	public void setQbPassword(String qbPassword) {
		this.qbPassword = qbPassword;
	}

	public String getQbUserIdentifier() {
		return qbUserIdentifier;
	}

	public void setQbUserIdentifier(String qbUserIdentifier) {
		this.qbUserIdentifier = qbUserIdentifier;
	}


	/**
	 * Exposes IsSignOutCompleted under the name signOutCompleted and returns null when nothing has
	 * set it.
	 */
	public Boolean getSignOutCompleted() {
		return IsSignOutCompleted;
	}

	public void setSignOutCompleted(Boolean signOutCompleted) {
		IsSignOutCompleted = signOutCompleted;
	}

	public Long getUserID() {
		return userID;
	}

	public void setUserID(Long userID) {
		this.userID = userID;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public Boolean getAuthorized() {
		return authorized;
	}

	public void setAuthorized(Boolean authorized) {
		this.authorized = authorized;
	}

	public Long getLastLogin() {
		return lastLogin;
	}

	public void setLastLogin(Long lastLogin) {
		this.lastLogin = lastLogin;
	}

	public Boolean getPrivateFeed() {
		return privateFeed;
	}

	public void setPrivateFeed(Boolean privateFeed) {
		this.privateFeed = privateFeed;
	}

	public Boolean getTextNotification() {
		return textNotification;
	}

	public void setTextNotification(Boolean textNotification) {
		this.textNotification = textNotification;
	}

	public String getPersonalRefCode() {
		return personalRefCode;
	}

	public void setPersonalRefCode(String personalRefCode) {
		this.personalRefCode = personalRefCode;
	}

	public String getFaceBookToken() {
		return faceBookToken;
	}

	public void setFaceBookToken(String faceBookToken) {
		this.faceBookToken = faceBookToken;
	}

	public String getServerUniqueId() {
		return serverUniqueId;
	}

	public void setServerUniqueId(String serverUniqueId) {
		this.serverUniqueId = serverUniqueId;
	}

	public String getClientUniqueId() {
		return clientUniqueId;
	}

	public void setClientUniqueId(String clientUniqueId) {
		this.clientUniqueId = clientUniqueId;
	}

	public String getSignUpRefCode() {
		return signUpRefCode;
	}

	public void setSignUpRefCode(String signUpRefCode) {
		this.signUpRefCode = signUpRefCode;
	}

	public String getPaymentAPIID() {
		return paymentAPIID;
	}

	public void setPaymentAPIID(String paymentAPIID) {
		this.paymentAPIID = paymentAPIID;
	}

	public String getProfileImagePath() {
		return profileImagePath;
	}

	public void setProfileImagePath(String profileImagePath) {
		this.profileImagePath = profileImagePath;
	}

	public String getAboutMe() {
		return aboutMe;
	}

	public void setAboutMe(String aboutMe) {
		this.aboutMe = aboutMe;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	/**
	 * Returns 0.0, not null, when no constructor or setter supplied a value, since the field is
	 * primitive.
	 */
	public double getRefBalance() {
		return refBalance;
	}

	public void setRefBalance(double refBalance) {
		this.refBalance = refBalance;
	}

	public double getOverallBalance() {
		return overallBalance;
	}

	public void setOverallBalance(double overallBalance) {
		this.overallBalance = overallBalance;
	}

	/**
	 * Named with an Is prefix, unlike getEmailVerified and getSignOutCompleted, so bean-style
	 * property names derived from the accessors differ: isPushNotificationEnabled here against
	 * emailVerified there.
	 */
	public Boolean getIsPushNotificationEnabled() {
		return isPushNotificationEnabled;
	}

	public void setIsPushNotificationEnabled(Boolean isPushNotificationEnabled) {
		this.isPushNotificationEnabled = isPushNotificationEnabled;
	}

	public Boolean getIsSMSNotificationEnabled() {
		return isSMSNotificationEnabled;
	}

	public void setIsSMSNotificationEnabled(Boolean isSMSNotificationEnabled) {
		this.isSMSNotificationEnabled = isSMSNotificationEnabled;
	}

	public double getRating() {
		return rating;
	}

	public void setRating(double rating) {
		this.rating = rating;
	}

	public String getBrainTreeSubMerchantId() {
		return brainTreeSubMerchantId;
	}

	public void setBrainTreeSubMerchantId(String brainTreeSubMerchantId) {
		this.brainTreeSubMerchantId = brainTreeSubMerchantId;
	}

	/**
	 * Backed by isEmailVerified, which only the 31-, 32- and 35-argument constructors or
	 * setEmailVerified set; otherwise this returns null.
	 */
	public Boolean getEmailVerified() {
		return isEmailVerified;
	}

	public void setEmailVerified(Boolean emailVerified) {
		isEmailVerified = emailVerified;
	}

	/**
	 * Only the 31-argument (the id alone), 32-argument and 35-argument constructors and
	 * setUniversityID ever store a value here. Every other path leaves it null.
	 */
	public UniversityID getUniversityID() {
		return universityID;
	}

	/**
	 * The only way to give a university to objects built by the 29-, 28-, 16- or no-argument
	 * constructors.
	 */
	public void setUniversityID(UniversityID universityID) {
		this.universityID = universityID;
	}

	/**
	 * Lists the fields in roughly constructor-parameter order rather than declaration order.
	 * String values are wrapped in single quotes, so a null one prints as 'null'. password and
	 * qbPassword always print as **** whatever they hold, while faceBookToken and every other
	 * field print in full.
	 */
	@Override
	public String toString() {
		return "User{" +
				"userID=" + userID +
				", serverUniqueId='" + serverUniqueId + '\'' +
				", clientUniqueId='" + clientUniqueId + '\'' +
				", firstName='" + firstName + '\'' +
				", lastName='" + lastName + '\'' +
				", email='" + email + '\'' +
				", password='****'" +
				", mobileNumber='" + mobileNumber + '\'' +
				", authorized=" + authorized +
				", lastLogin=" + lastLogin +
				", privateFeed=" + privateFeed +
				", textNotification=" + textNotification +
				", personalRefCode='" + personalRefCode + '\'' +
				", faceBookToken='" + faceBookToken + '\'' +
				", signUpRefCode='" + signUpRefCode + '\'' +
				", paymentAPIID='" + paymentAPIID + '\'' +
				", universityID=" + universityID +
				", profileImagePath='" + profileImagePath + '\'' +
				", aboutMe='" + aboutMe + '\'' +
				", address1='" + address1 + '\'' +
				", address2='" + address2 + '\'' +
				", city='" + city + '\'' +
				", state='" + state + '\'' +
				", zipCode='" + zipCode + '\'' +
				", refBalance=" + refBalance +
				", overallBalance=" + overallBalance +
				", isPushNotificationEnabled=" + isPushNotificationEnabled +
				", isSMSNotificationEnabled=" + isSMSNotificationEnabled +
				", rating=" + rating +
				", brainTreeSubMerchantId='" + brainTreeSubMerchantId + '\'' +
				", isEmailVerified=" + isEmailVerified +
				", IsSignOutCompleted=" + IsSignOutCompleted +
				", qbUserName='" + qbUserName + '\'' +
				", qbPassword='****'" +
				", qbUserIdentifier='" + qbUserIdentifier + '\'' +
				'}';
	}
}
