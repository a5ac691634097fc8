package eu.sysavik.navidesk.model.entity;

import eu.sysavik.navimap.entity.PointF;

import java.util.ArrayList;

/**
 * Represents a generic point of interest within the workplace (a door exit, a water machine...)
 * and it also contains info about all the other nodes directly reacheable from here.
 */

public class Node extends PointF {
    /**
     * Each entry refers to a directly reachable node. Nothing here makes links two-way.
     */
    public ArrayList<Integer> adjNodes = new ArrayList<>();
    public Node(float x, float y) {
        super(x,y);
    }

    @Override
    public String toString() {
        return "Node" +
                "{adjNodes=" + adjNodes +
                ", x=" + x +
                ", y=" + y +
                '}';
    }
}
