/*
 * Records account actions (login, registration, logout, password reset) under a name taken from
 * EventType, with the sign-in provider's label as the method arg. Both enums are required, and
 * only the method's display string is stored, not the enum itself.
 */
package eu.sysavik.navianalytics.events;

import android.support.annotation.NonNull;

public class LogInEvent extends Event {

    private final EventType eventType;

    public LogInEvent(@NonNull EventType eventType, @NonNull LoginMethod loginMethod) {
        super();
        this.eventType = eventType;
        addArg("method", loginMethod.getName());
    }

    @NonNull
    @Override
    public String getName() {
        return eventType.getName();
    }

    public enum EventType {
        LOGIN("user.login"), REGISTRATION("user.new"), LOGOUT("user.logout"), PASS_RESET("user.pwreset");

        private String name;

        EventType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public enum LoginMethod {
        /**
         * These labels are the values the method arg carries in the JSON.
         */
        FB("Facebook"), GOOGLE("Google+"), EMAIL("e-mail"), OTHER("other");

        private String name;

        LoginMethod(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
