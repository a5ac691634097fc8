package eu.sysavik.navidesk.model.entity;

/**
 * Credentials typed on the register, login and email screens.
 */
public class User extends Entity {
    private String email;
    private String password;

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
}
