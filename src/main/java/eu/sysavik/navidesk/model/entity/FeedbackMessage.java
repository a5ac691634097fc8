package eu.sysavik.navidesk.model.entity;

/**
 * One feedback message, stored as it is under a new key of the feedback node.
 */
public class FeedbackMessage {
    private String email;
    private String message;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
