package eu.sysavik.navidesk.model.entity;

import com.google.firebase.database.Exclude;

/**
 * Base of the objects stored in the database. The id is the key of the object's node, so it is set
 * from the snapshot key and never written with the value.
 */
public class Entity {
    private String id;

    @Exclude
    public String getId() {
        return id;
    }

    @Exclude
    public void setId(String id) {
        this.id = id;
    }
}
