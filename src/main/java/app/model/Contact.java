/*
 * Mutable holder pairing a contact id with a group id, an email string and a person id; each field
 * has a getter and a setter and starts null, as no defaults are set.
 */
package app.model;

public class Contact {
    private Long contactId;
    private Long groupId;
    private String email;
    private Long personId;

    public Long getContactId() {
        return contactId;
    }

    public Long getGroupId() {
        return groupId;
    }

    public String getEmail() {
        return email;
    }

    public Long getPersonId() {
        return personId;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPersonId(Long personId) {
        this.personId = personId;
    }
}
