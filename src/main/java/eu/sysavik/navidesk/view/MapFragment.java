/*
 * Shows a room map and forwards MapView calls from MainPresenter to the custom map widget in the
 * fragment_map binding. The fragment keeps the last background image bytes and room, so that
 * onCreateView can apply them again when the view is rebuilt, for example when MainActivity shows
 * the same instance again. Touch callbacks from the widget go to the presenter. Apart from the
 * caching, the other MapView methods use mBinding directly, so the presenter needs the view to
 * exist before calling them.
 */
package eu.sysavik.navidesk.view;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.sysavik.navidesk.R;
import eu.sysavik.navidesk.databinding.FragmentMapBinding;
import eu.sysavik.navidesk.model.entity.Desk;
import eu.sysavik.navidesk.model.entity.Room;
import eu.sysavik.navidesk.presenter.MainPresenter;
import eu.sysavik.navidesk.view.interfaces.MapView;

import java.util.List;

public class MapFragment extends GenericFragment<MainPresenter> implements MapView {

    private static final String TAG = "MapFragment";

    /**
     * Raw image bytes of the last map background, stored so they can be decoded again into a new
     * view.
     */
    private byte[] mapBackground;
    /**
     * The last room drawn, kept so its metadata can be set again after the view is recreated.
     */
    private Room room;

    public static MapFragment getInstance(MainPresenter presenter) {
        MapFragment fragment = new MapFragment();
        fragment.setParams(R.layout.fragment_map, presenter);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The parent inflates the map layout and binds the presenter and any buffered variables;
        // its returned view is the same root returned below.
        super.onCreateView(inflater, container, savedInstanceState);

        FragmentMapBinding fragmentMapBinding = (FragmentMapBinding) this.mBinding;
        // The map widget reports its events straight to the presenter.
        fragmentMapBinding.map.setMapCallback(mPresenter);
        if (mapBackground != null) {
            // The background is set again before the room metadata, in the same order the
            // presenter is expected to supply them.
            setMap(mapBackground);
        }
        if (room != null) {
            drawMap(room);
        }

        return mBinding.getRoot();
    }

    @Override
    public void drawMap(Room room) {
        // The room is cached before use, so it survives the view being recreated.
        this.room = room;
        ((FragmentMapBinding) mBinding).map.setMapMetaData(room.getMeta());
    }

    @Override
    public void updatePosition(double lat, double lon) {
        ((FragmentMapBinding) mBinding).map.setPosition(lat, lon);
    }

    @Override
    public void navigateToRoom(String deskId) {
        ((FragmentMapBinding) mBinding).map.navigateToMapObject(deskId);
    }

    @Override
    public void setDesks(List<Desk> desks) {
        ((FragmentMapBinding) mBinding).map.removeAllObjects();
        for (Desk d : desks) {
            ((FragmentMapBinding) mBinding).map.putMapObject(d);
        }
        ((FragmentMapBinding) mBinding).map.invalidateMap();
    }

    @Override
    public void setMap(byte[] value) {
        // The bytes are kept and decoded again on every call; if BitmapFactory cannot decode them
        // it returns null.
        mapBackground = value;
        ((FragmentMapBinding) mBinding).map.setMapDrawable(
                new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(value, 0, value.length)));
    }

    @Override
    public void resetMapParams() {
        ((FragmentMapBinding) mBinding).map.resetMapParams();
    }

}
