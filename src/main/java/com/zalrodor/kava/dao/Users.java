/*
 * Holds one user's record as a mutable set of nullable fields. The fields cover identity keys,
 * name and contact details, login state, referral codes, payment and balance values, notification
 * switches, a postal address, three named latitude/longitude places, university details and the qb
 * name, password and identifier. Callers build it empty, with only an id, or through one of three
 * long positional constructors that each fill a different subset, then read and change it through
 * plain getters and setters. No method checks, converts or cross-checks a value, so whatever a
 * caller stores is what it later reads back.
 */
package com.zalrodor.kava.dao;

/**
 * Every field uses a wrapper type, so a field that no constructor or setter has touched stays null
 * rather than 0 or false. Code that unboxes such a value, as in if (user.getAuthorized()) or
 * double b = user.getOverallBalance(), throws NullPointerException for that user, so callers must
 * test for null first.
 */
public class Users {

    /**
     * Numeric key, and the only field that every constructor except the no-argument one fills; new
     * Users(5L) yields id 5 with all other fields null.
     */
    private Long id;
    /**
     * Two string keys are kept alongside id; no method here derives one from another or requires
     * them to match.
     */
    private String serverUniqueId;
    private String clientUniqueId;
    private String firstName;
    private String lastName;
    private String email;
    /**
     * Stored exactly as passed in, with no hashing or encoding applied by this class.
     */
    private String password;
    private String mobileNumber;
    /**
     * Tri-state in practice: true, false, or null when never set.
     */
    private Boolean authorized;
    /**
     * A bare Long with no unit applied or checked here; whatever number the caller stores is
     * returned unchanged.
     */
    private Long lastLogin;
    private Boolean privateFeed;
    /**
     * Separate from isSMSNotificationEnabled further down; no code here keeps the two values in
     * step, so they may disagree.
     */
    private Boolean textNotification;
    private String personalRefCode;
    private String faceBookToken;
    /**
     * Kept apart from personalRefCode above; nothing here compares the two codes or stops them
     * being equal.
     */
    private String signUpRefCode;
    private String paymentAPIID;
    private String profileImagePath;
    private String aboutMe;
    private String address1;
    private String address2;
    private String city;
    private String state;
    private String zip;
    /**
     * Neither balance is computed from the other or from any other field; each is set on its own
     * and either may be null.
     */
    private Double referralBalance;
    private Double overallBalance;
    private Boolean isPushNotificationEnabled;
    private Boolean isSMSNotificationEnabled;
    /**
     * No range is enforced, so any double, including negative values or NaN, can be stored.
     */
    private Double rating;
    private String brainTreeSubMerchantId;
    /**
     * Filled by the 45-argument and 35-argument constructors or by setters; the 32-argument
     * constructor leaves all three university fields null.
     */
    private Integer universityId;
    private String universityName;
    private String universityState;
    /**
     * The three qb fields are the last parameters of every long constructor, so each of the three
     * sets them.
     */
    private String qbUserName;
    private String qbPassword;
    private String qbUserIdentifier;




    /**
     * Three fixed slots, each a name plus latitude and longitude, kept as separate fields rather
     * than a list. Only the 45-argument constructor or the setters fill them, and nothing ties a
     * name to its coordinates, so one can be set while the others stay null.
     */
    private String location1Name;
    private Double location1Lat;
    private Double location1Lng;
    private String location2Name;
    private Double location2Lat;
    private Double location2Lng;
    private String location3Name;
    private Double location3Lat;
    private Double location3Lng;
    /**
     * Set only by the 45-argument constructor or its setter; the other constructors leave it null.
     */
    private Boolean isEmailVerified;

    /**
     * Leaves every field null; the object is then filled field by field through the setters.
     */
    public Users() {
    }

    /**
     * Sets only the key, leaving all 44 other fields null.
     */
    public Users(Long id) {
        this.id = id;
    }

    /**
     * Sets all 45 fields. Its order differs from the two shorter constructors: here rating comes
     * right after overallBalance and before the two notification flags, while they take the flags
     * first and rating after. The types differ, so a value in the wrong slot fails to compile, but
     * a null literal fits either slot and would be accepted silently.
     */
    public Users(Long id, String serverUniqueId, String clientUniqueId, String firstName, String lastName, String email, String password, String mobileNumber, Boolean authorized, Long lastLogin, Boolean privateFeed, Boolean textNotification, String personalRefCode, String faceBookToken, String signUpRefCode, String paymentAPIID, String profileImagePath, String aboutMe, String address1, String address2, String city, String state, String zip, Double referralBalance, Double overallBalance, Double rating, Boolean isPushNotificationEnabled, Boolean isSMSNotificationEnabled, String brainTreeSubMerchantId, String location1Name, Double location1Lat, Double location1Lng, String location2Name, Double location2Lat, Double location2Lng, String location3Name, Double location3Lat, Double location3Lng, Boolean isEmailVerified, Integer universityId, String universityName, String universityState, String qbUserName, String qbPassword, String qbUserIdentifier) {
        this.id = id;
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
        this.zip = zip;
        this.referralBalance = referralBalance;
        this.overallBalance = overallBalance;
        this.rating = rating;
        this.isPushNotificationEnabled = isPushNotificationEnabled;
        this.isSMSNotificationEnabled = isSMSNotificationEnabled;
        this.brainTreeSubMerchantId = brainTreeSubMerchantId;
        this.location1Name = location1Name;
        this.location1Lat = location1Lat;
        this.location1Lng = location1Lng;
        this.location2Name = location2Name;
        this.location2Lat = location2Lat;
        this.location2Lng = location2Lng;
        this.location3Name = location3Name;
        this.location3Lat = location3Lat;
        this.location3Lng = location3Lng;
        this.isEmailVerified = isEmailVerified;
        this.universityId = universityId;
        this.universityName = universityName;
        this.universityState = universityState;
        this.qbUserName = qbUserName;
        this.qbPassword = qbPassword;
        this.qbUserIdentifier = qbUserIdentifier;
    }

    /**
     * Takes 35 values and leaves the nine location fields and isEmailVerified null. Distinct
     * argument counts (45, 35, 32, 1, 0) keep every constructor call unambiguous, since overloads
     * are told apart by count here.
     */
    public Users(Long id, String serverUniqueId, String clientUniqueId, String firstName, String lastName, String email, String password, String mobileNumber, Boolean authorized,
                 Long lastLogin, Boolean privateFeed, Boolean textNotification, String personalRefCode,
                 String faceBookToken, String signUpRefCode, String paymentAPIID,
                 String profileImagePath, String aboutMe, String address1, String address2,
                 String city, String state, String zip,
                 Double referralBalance, Double overallBalance,
                 Boolean isPushNotificationEnabled, Boolean isSMSNotificationEnabled,Double rating,String brainTreeSubMerchantId, Integer universityID, String universityName, String universityState, String qbUserName, String qbPassword, String qbUserIdentifier) {
        this.id = id;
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
        this.zip = zip;
        this.referralBalance = referralBalance;
        this.overallBalance = overallBalance;
        this.isPushNotificationEnabled = isPushNotificationEnabled;
        this.isSMSNotificationEnabled = isSMSNotificationEnabled;
        this.rating = rating;
        this.brainTreeSubMerchantId = brainTreeSubMerchantId;
        // The parameter is spelled universityID, so the bare name universityId resolves to the
        // field and the assignment stores it without needing this.
        universityId = universityID;
        this.universityName = universityName;
        this.universityState = universityState;
        this.qbUserName = qbUserName;
        this.qbPassword = qbPassword;
        this.qbUserIdentifier = qbUserIdentifier;
    }

    /**
     * Takes 32 values; like the 35-argument form but without the three university fields, so
     * those, the nine location fields and isEmailVerified all stay null.
     */
    public Users(Long id, String serverUniqueId, String clientUniqueId, String firstName, String lastName, String email, String password, String mobileNumber, Boolean authorized, Long lastLogin,
                 Boolean privateFeed, Boolean textNotification, String personalRefCode,
                 String faceBookToken, String signUpRefCode, String paymentAPIID,
                 String profileImagePath, String aboutMe, String address1, String address2,
                 String city, String state, String zip, Double referralBalance, Double overallBalance,
                 Boolean isPushNotificationEnabled, Boolean isSMSNotificationEnabled, Double rating, String brainTreeSubMerchantId, String qbUserName, String qbPassword, String qbUserIdentifier) {
        this.id = id;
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
        this.zip = zip;
        this.referralBalance = referralBalance;
        this.overallBalance = overallBalance;
        this.isPushNotificationEnabled = isPushNotificationEnabled;
        this.isSMSNotificationEnabled = isSMSNotificationEnabled;
        this.rating = rating;
        this.brainTreeSubMerchantId = brainTreeSubMerchantId;
        // The qb values still come last here, matching the other two long constructors, so callers
        // can keep the same tail of arguments across all three.
        this.qbUserName = qbUserName;
        this.qbPassword = qbPassword;
        this.qbUserIdentifier = qbUserIdentifier;
    }


    /**
     * Returns the wrapper; a User built with the no-argument constructor returns null here until
     * setId is called.
     */
    public Long getId() {
        return id;
    }


    public void setId(Long id) {
        this.id = id;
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


    /**
     * Returns the stored value as is; the masking in toString does not apply to this getter.
     */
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


    /**
     * May return null as well as true or false, so use Boolean.TRUE.equals(user.getAuthorized())
     * where null should count as false.
     */
    public Boolean getAuthorized() {
        return authorized;
    }


    public void setAuthorized(Boolean authorized) {
        this.authorized = authorized;
    }


    /**
     * Returns whatever Long was stored, or null when none was.
     */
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


    public String getZip() {
        return zip;
    }


    public void setZip(String zip) {
        this.zip = zip;
    }


    public Double getReferralBalance() {
        return referralBalance;
    }


    /**
     * Replaces the value outright; no arithmetic, sign check or rounding is done, so 5.0 followed
     * by setReferralBalance(-2.0) leaves -2.0.
     */
    public void setReferralBalance(Double referralBalance) {
        this.referralBalance = referralBalance;
    }


    public Double getOverallBalance() {
        return overallBalance;
    }


    /**
     * Same as the referral setter: the new value overwrites the old, and null is accepted.
     */
    public void setOverallBalance(Double overallBalance) {
        this.overallBalance = overallBalance;
    }


    public Double getRating() {
        return rating;
    }


    /**
     * Stores the value without clamping, so a rating outside whatever scale callers expect is kept
     * as given.
     */
    public void setRating(Double rating) {
        this.rating = rating;
    }


    /**
     * Under JavaBeans naming, getIsPushNotificationEnabled and setIsPushNotificationEnabled form a
     * property called isPushNotificationEnabled, not pushNotificationEnabled; any code that maps
     * beans by property name must use that spelling.
     */
    public Boolean getIsPushNotificationEnabled() {
        return isPushNotificationEnabled;
    }


    public void setIsPushNotificationEnabled(Boolean isPushNotificationEnabled) {
        this.isPushNotificationEnabled = isPushNotificationEnabled;
    }


    /**
     * Same naming rule as the push flag: the bean property is isSMSNotificationEnabled.
     */
    public Boolean getIsSMSNotificationEnabled() {
        return isSMSNotificationEnabled;
    }


    public void setIsSMSNotificationEnabled(Boolean isSMSNotificationEnabled) {
        this.isSMSNotificationEnabled = isSMSNotificationEnabled;
    }


    public String getBrainTreeSubMerchantId() {
        return brainTreeSubMerchantId;
    }


    public void setBrainTreeSubMerchantId(String brainTreeSubMerchantId) {
        this.brainTreeSubMerchantId = brainTreeSubMerchantId;
    }


    public String getLocation1Name() {
        return location1Name;
    }


    public void setLocation1Name(String location1Name) {
        this.location1Name = location1Name;
    }


    /**
     * Latitude of the first slot; null when unset, which a caller must handle before any distance
     * math.
     */
    public Double getLocation1Lat() {
        return location1Lat;
    }


    public void setLocation1Lat(Double location1Lat) {
        this.location1Lat = location1Lat;
    }


    public Double getLocation1Lng() {
        return location1Lng;
    }


    public void setLocation1Lng(Double location1Lng) {
        this.location1Lng = location1Lng;
    }


    public String getLocation2Name() {
        return location2Name;
    }


    public void setLocation2Name(String location2Name) {
        this.location2Name = location2Name;
    }


    public Double getLocation2Lat() {
        return location2Lat;
    }


    public void setLocation2Lat(Double location2Lat) {
        this.location2Lat = location2Lat;
    }


    public Double getLocation2Lng() {
        return location2Lng;
    }


    public void setLocation2Lng(Double location2Lng) {
        this.location2Lng = location2Lng;
    }


    public String getLocation3Name() {
        return location3Name;
    }


    public void setLocation3Name(String location3Name) {
        this.location3Name = location3Name;
    }


    public Double getLocation3Lat() {
        return location3Lat;
    }


    public void setLocation3Lat(Double location3Lat) {
        this.location3Lat = location3Lat;
    }

    public Double getLocation3Lng() {
        return location3Lng;
    }

    public void setLocation3Lng(Double location3Lng) {
        this.location3Lng = location3Lng;
    }

    /**
     * Bean property name is isEmailVerified for the same reason as the push flag; returns null for
     * users built by the 32- or 35-argument constructors until the setter runs.
     */
    public Boolean getIsEmailVerified() {
        return isEmailVerified;
    }

    public void setIsEmailVerified(Boolean isEmailVerified) {
        this.isEmailVerified = isEmailVerified;
    }

    /**
     * Integer, unlike the Long id above, so the two keys cannot be swapped without a conversion.
     */
    public Integer getUniversityId() {
        return universityId;
    }

    public void setUniversityId(Integer universityId) {
        this.universityId = universityId;
    }

    public String getUniversityName() {
        return universityName;
    }

    public void setUniversityName(String universityName) {
        this.universityName = universityName;
    }

    public String getUniversityState() {
        return universityState;
    }

    public void setUniversityState(String universityState) {
        this.universityState = universityState;
    }

    public String getQbUserName() {
        return qbUserName;
    }

    public void setQbUserName(String qbUserName) {
        this.qbUserName = qbUserName;
    }

    /**
     * Returns the unmasked value; only the string built by toString hides it.
     */
    public String getQbPassword() {
        return qbPassword;
    }

    /**
     * Stored as given, with nothing done to the text.
     */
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
     * Double fields print through Double.toString, so a latitude of 40 shows as 40.0 and 0.0001
     * shows as 1.0E-4.
     */
    @Override
    public String toString() {
        // Builds one line holding every field, in declaration order, with the two password values
        // masked unless they are null. String fields are wrapped in
        // single quotes and others are not. A null string prints as email='null', which looks the
        // same as the literal text "null". A null number prints as rating=null. The output
        // therefore cannot be parsed back reliably, and its length grows with aboutMe and the
        // other free-text fields.
        return "Users{" +
                "id=" + id +
                ", serverUniqueId='" + serverUniqueId + '\'' +
                ", clientUniqueId='" + clientUniqueId + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", email='" + email + '\'' +
                ", password='" + (password == null ? null : "****") + '\'' +
                ", mobileNumber='" + mobileNumber + '\'' +
                ", authorized=" + authorized +
                ", lastLogin=" + lastLogin +
                ", privateFeed=" + privateFeed +
                ", textNotification=" + textNotification +
                ", personalRefCode='" + personalRefCode + '\'' +
                ", faceBookToken='" + faceBookToken + '\'' +
                ", signUpRefCode='" + signUpRefCode + '\'' +
                ", paymentAPIID='" + paymentAPIID + '\'' +
                ", profileImagePath='" + profileImagePath + '\'' +
                ", aboutMe='" + aboutMe + '\'' +
                ", address1='" + address1 + '\'' +
                ", address2='" + address2 + '\'' +
                ", city='" + city + '\'' +
                ", state='" + state + '\'' +
                ", zip='" + zip + '\'' +
                ", referralBalance=" + referralBalance +
                ", overallBalance=" + overallBalance +
                ", rating=" + rating +
                ", isPushNotificationEnabled=" + isPushNotificationEnabled +
                ", isSMSNotificationEnabled=" + isSMSNotificationEnabled +
                ", brainTreeSubMerchantId='" + brainTreeSubMerchantId + '\'' +
                ", location1Name='" + location1Name + '\'' +
                ", location1Lat=" + location1Lat +
                ", location1Lng=" + location1Lng +
                ", location2Name='" + location2Name + '\'' +
                ", location2Lat=" + location2Lat +
                ", location2Lng=" + location2Lng +
                ", location3Name='" + location3Name + '\'' +
                ", location3Lat=" + location3Lat +
                ", location3Lng=" + location3Lng +
                ", isEmailVerified=" + isEmailVerified +
                ", universityId=" + universityId +
                ", universityName='" + universityName + '\'' +
                ", universityState='" + universityState + '\'' +
                ", qbUserName='" + qbUserName + '\'' +
                ", qbPassword='" + (qbPassword == null ? null : "****") + '\'' +
                ", qbUserIdentifier='" + qbUserIdentifier + '\'' +
                '}';
    }
}
