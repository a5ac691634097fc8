package eu.sysavik.navimap;

/**
 * Interface for handling map events.
 */
public interface MapCallback {
    /**
     * Method is called when user clicks on a map item.
     *
     * @param id Id of the clicked map item.
     */
    void onMapItemClick(String id);
}
