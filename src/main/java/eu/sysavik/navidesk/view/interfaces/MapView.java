/*
 * Declares what a map screen must accept: raw map bytes, a desk list, a room to draw, position
 * updates and navigation to a desk.
 */
package eu.sysavik.navidesk.view.interfaces;

import android.support.annotation.NonNull;

import eu.sysavik.navidesk.model.entity.Desk;
import eu.sysavik.navidesk.model.entity.Room;

import java.util.List;

public interface MapView {
    void resetMapParams();
    void setMap(byte[] mapData);
    void setDesks(List<Desk> deskList);
    void navigateToRoom(String deskId);
    void updatePosition(double lat, double lon);
    void drawMap(@NonNull Room room);
}
