package eu.sysavik.navidesk.model.entity;

import java.util.HashMap;

/**
 * A room of a venue: its desks by id, the map meta data and the wifi that the check-in screen
 * shows.
 */
public class Room extends Entity {
    private HashMap<String, Desk> desks;
    private MMetaData meta;
    private String wifiName;
    private String wifiPass;

    public HashMap<String, Desk> getDesks() {
        return desks;
    }

    public void setDesks(HashMap<String, Desk> desks) {
        this.desks = desks;
    }

    public MMetaData getMeta() {
        return meta;
    }

    public void setMeta(MMetaData meta) {
        this.meta = meta;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getWifiPass() {
        return wifiPass;
    }

    public void setWifiPass(String wifiPass) {
        this.wifiPass = wifiPass;
    }
}
