/*
 * Holds, in one object, a person's identity and address, a business's names, tax id and address,
 * funding details, a terms-of-service flag and two keys. It is a plain holder with no validation
 * and no Parcelable support. Its only logic is toString, which hides selected values. Data goes in
 * either all at once through the long constructor or one field at a time through setters on an
 * empty instance, and comes out through getters. Every field but the boolean may be null, and
 * nothing here checks the format of dates, postal codes, phone numbers or routing numbers.
 */
package com.zalrodor.kava.models;

public class SubMerchantAccountDetails {
    /**
     * Twenty-four String fields in three groups. The personal group runs from firstName to
     * personalPostalCode, the business group from legalName to businessPostalCode, and the funding
     * group from fundingDescriptor to fundingType. dateOfBirth is a free String with no fixed
     * format.
     */
    private String firstName, lastName, email, phone, dateOfBirth, ssn, personalStreetAddress,
            personalLocality, personalRegion, personalPostalCode, legalName, dbaName, taxId,
            businessStreetAddress, businessLocality, businessRegion, businessPostalCode,
            fundingDescriptor, fundingDestination, fundingEmail, fundingMobilePhone,
            fundingAccountNumber, fundingRoutingNumber,fundingType;
    /**
     * Primitive, so it is false on the empty-constructor path and can never be null, unlike every
     * other field.
     */
    private boolean isTosAccepted;
    /**
     * Of these two, only serverKey is masked by toString; clientKey is printed in full.
     */
    private String clientKey, serverKey;

    /**
     * Leaves every String null and isTosAccepted false, for filling through setters.
     */
    public SubMerchantAccountDetails() {
    }

    /**
     * Takes twenty-seven positional arguments, nearly all Strings, so a misplaced argument
     * compiles without error. Watch the order: isTosAccepted comes before fundingtype here, even
     * though fundingType is declared with the other funding Strings, and the two keys come last.
     */
    public SubMerchantAccountDetails(String firstName, String lastName, String email, String phone,
                                     String dateOfBirth, String ssn, String personalStreetAddress,
                                     String personalLocality, String personalRegion,
                                     String personalPostalCode, String legalName, String dbaName,
                                     String taxId, String businessStreetAddress,
                                     String businessLocality, String businessRegion,
                                     String businessPostalCode, String fundingDescriptor,
                                     String fundingDestination, String fundingEmail,
                                     String fundingMobilePhone, String fundingAccountNumber,
                                     String fundingRoutingNumber, boolean isTosAccepted,
                                     String fundingtype, String clientKey, String serverKey) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phone = phone;
        this.dateOfBirth = dateOfBirth;
        // ssn and taxId are stored as given; only toString hides them.
        this.ssn = ssn;
        this.personalStreetAddress = personalStreetAddress;
        this.personalLocality = personalLocality;
        this.personalRegion = personalRegion;
        this.personalPostalCode = personalPostalCode;
        this.legalName = legalName;
        this.dbaName = dbaName;
        this.taxId = taxId;
        this.businessStreetAddress = businessStreetAddress;
        this.businessLocality = businessLocality;
        this.businessRegion = businessRegion;
        this.businessPostalCode = businessPostalCode;
        this.fundingDescriptor = fundingDescriptor;
        this.fundingDestination = fundingDestination;
        this.fundingEmail = fundingEmail;
        this.fundingMobilePhone = fundingMobilePhone;
        this.fundingAccountNumber = fundingAccountNumber;
        this.fundingRoutingNumber = fundingRoutingNumber;
        this.isTosAccepted = isTosAccepted;
        // The parameter is spelled fundingtype while the field is fundingType, and the getter and
        // setter follow the lowercase spelling.
        this.fundingType = fundingtype;
        this.clientKey = clientKey;
        this.serverKey = serverKey;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getSsn() {
        return ssn;
    }

    public void setSsn(String ssn) {
        this.ssn = ssn;
    }

    public String getPersonalStreetAddress() {
        return personalStreetAddress;
    }

    public void setPersonalStreetAddress(String personalStreetAddress) {
        this.personalStreetAddress = personalStreetAddress;
    }

    public String getPersonalLocality() {
        return personalLocality;
    }

    public void setPersonalLocality(String personalLocality) {
        this.personalLocality = personalLocality;
    }

    public String getPersonalRegion() {
        return personalRegion;
    }

    public void setPersonalRegion(String personalRegion) {
        this.personalRegion = personalRegion;
    }

    public String getPersonalPostalCode() {
        return personalPostalCode;
    }

    public void setPersonalPostalCode(String personalPostalCode) {
        this.personalPostalCode = personalPostalCode;
    }

    public String getLegalName() {
        return legalName;
    }

    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    public String getDbaName() {
        return dbaName;
    }

    public void setDbaName(String dbaName) {
        this.dbaName = dbaName;
    }

    public String getTaxId() {
        return taxId;
    }

    public void setTaxId(String taxId) {
        this.taxId = taxId;
    }

    public String getBusinessStreetAddress() {
        return businessStreetAddress;
    }

    public void setBusinessStreetAddress(String businessStreetAddress) {
        this.businessStreetAddress = businessStreetAddress;
    }

    public String getBusinessLocality() {
        return businessLocality;
    }

    public void setBusinessLocality(String businessLocality) {
        this.businessLocality = businessLocality;
    }

    public String getBusinessRegion() {
        return businessRegion;
    }

    public void setBusinessRegion(String businessRegion) {
        this.businessRegion = businessRegion;
    }

    public String getBusinessPostalCode() {
        return businessPostalCode;
    }

    public void setBusinessPostalCode(String businessPostalCode) {
        this.businessPostalCode = businessPostalCode;
    }

    public String getFundingDescriptor() {
        return fundingDescriptor;
    }

    public void setFundingDescriptor(String fundingDescriptor) {
        this.fundingDescriptor = fundingDescriptor;
    }

    public String getFundingDestination() {
        return fundingDestination;
    }

    public void setFundingDestination(String fundingDestination) {
        this.fundingDestination = fundingDestination;
    }

    public String getFundingEmail() {
        return fundingEmail;
    }

    public void setFundingEmail(String fundingEmail) {
        this.fundingEmail = fundingEmail;
    }

    public String getFundingMobilePhone() {
        return fundingMobilePhone;
    }

    public void setFundingMobilePhone(String fundingMobilePhone) {
        this.fundingMobilePhone = fundingMobilePhone;
    }

    public String getFundingAccountNumber() {
        return fundingAccountNumber;
    }

    public void setFundingAccountNumber(String fundingAccountNumber) {
        this.fundingAccountNumber = fundingAccountNumber;
    }

    public String getFundingRoutingNumber() {
        return fundingRoutingNumber;
    }

    public void setFundingRoutingNumber(String fundingRoutingNumber) {
        this.fundingRoutingNumber = fundingRoutingNumber;
    }

    /**
     * The getter uses the is-form name isTosAccepted, while the setter is named setIsTosAccepted.
     */
    public boolean isTosAccepted() {
        return isTosAccepted;
    }

    /**
     * Apart from the full constructor, this setter is the only way to change the flag.
     */
    public void setIsTosAccepted(boolean tosAccepted) {
        isTosAccepted = tosAccepted;
    }

    /**
     * The accessor names use Fundingtype with a lowercase t, not the field's FundingType.
     */
    public String getFundingtype() {
        return fundingType;
    }

    public void setFundingtype(String fundingtype) {
        this.fundingType = fundingtype;
    }

    public String getServerKey() {
        return serverKey;
    }

    public void setServerKey(String serverKey) {
        this.serverKey = serverKey;
    }

    public String getClientKey() {
        return clientKey;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    /**
     * Dumps every field on one line, except that ssn, taxId, fundingAccountNumber,
     * fundingRoutingNumber and serverKey always print as the fixed text '***', even when they are
     * null. So the output cannot show whether those five were set. All other fields, including
     * names, dateOfBirth, addresses, funding email and phone, and clientKey, are printed in full,
     * with null shown as 'null'.
     */
    @Override
    public String toString() {
        return "SubMerchantAccountDetails{" +
                "firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", email='" + email + '\'' +
                ", phone='" + phone + '\'' +
                ", dateOfBirth='" + dateOfBirth + '\'' +
                ", ssn='***'" +
                ", personalStreetAddress='" + personalStreetAddress + '\'' +
                ", personalLocality='" + personalLocality + '\'' +
                ", personalRegion='" + personalRegion + '\'' +
                ", personalPostalCode='" + personalPostalCode + '\'' +
                ", legalName='" + legalName + '\'' +
                ", dbaName='" + dbaName + '\'' +
                ", taxId='***'" +
                ", businessStreetAddress='" + businessStreetAddress + '\'' +
                ", businessLocality='" + businessLocality + '\'' +
                ", businessRegion='" + businessRegion + '\'' +
                ", businessPostalCode='" + businessPostalCode + '\'' +
                ", fundingDescriptor='" + fundingDescriptor + '\'' +
                ", fundingDestination='" + fundingDestination + '\'' +
                ", fundingEmail='" + fundingEmail + '\'' +
                ", fundingMobilePhone='" + fundingMobilePhone + '\'' +
                ", fundingAccountNumber='***'" +
                ", fundingRoutingNumber='***'" +
                ", isTosAccepted=" + isTosAccepted +
                ", fundingtype='" + fundingType + '\'' +
                ", clientKey='" + clientKey + '\'' +
                ", serverKey='***'" +
                '}';
    }
}
