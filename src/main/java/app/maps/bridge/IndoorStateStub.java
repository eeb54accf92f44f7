/*
 * Converts indoor-state binder callbacks into React Native events on the map view held as
 * indoorListener, which must be a MapViewImpl or the casts throw ClassCastException. Transaction
 * code 1 asks the map client for the focused building and sends "onIndoorBuildingFocused" with its
 * levels, active level index and underground flag. Code 2 reads a building from the transaction
 * data and sends "onIndoorLevelActivated" for its active level. Both write a successful reply;
 * other codes return false.
 */
package app.maps.bridge;

import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import app.reactmaps.MapViewImpl;
import app.maps.binder.BinderStub;
import app.maps.binder.IndoorBinderFactory;
import app.maps.binder.IndoorRemoteProxy;
import app.maps.binder.RemoteProxy;

import app.maps.bridge.model.IndoorBuildingInfo;
import app.maps.bridge.model.IndoorLevelInfo;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import java.util.List;

public final class IndoorStateStub extends BinderStub implements IInterface {
    public final ObjectHandle indoorListener;

    public IndoorStateStub(ObjectHandle indoorListener) {
        super("com.google.android.gms.maps.internal.IOnIndoorStateChangeListener");
        this.indoorListener = indoorListener;
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code == 1) {
            // Focused building changed
            MapViewImpl mapViewImpl = (MapViewImpl) this.indoorListener;
            IndoorBuildingInfo building = mapViewImpl.client.getIndoorState();
            WritableMap event;
            if (building != null) {
                List<IndoorLevelInfo> levels = building.getLevels();
                WritableArray levelArray = Arguments.createArray();
                // index is the position in the level list, so the first level gets 0 and the
                // second 1, the same positions code 2 uses to look up the active level.
                int index = 0;
                for (IndoorLevelInfo level : levels) {
                    WritableMap levelMap = Arguments.createMap();
                    levelMap.putInt("index", index);
                    levelMap.putString("name", level.getName());
                    levelMap.putString("shortName", level.getShortName());
                    levelArray.pushMap(levelMap);
                    index++;
                }
                event = Arguments.createMap();
                WritableMap buildingMap = Arguments.createMap();
                buildingMap.putArray("levels", levelArray);
                buildingMap.putInt("activeLevelIndex", building.getActiveLevelIndex());
                boolean underground;
                try {
                    RemoteProxy proxy = (IndoorRemoteProxy) building.delegate;
                    // The underground flag needs a separate remote call, transaction 4 on the
                    // building's delegate; a non-zero int in its reply means true, and that reply
                    // is recycled after the read.
                    Parcel result = proxy.transactAndRead(4, proxy.obtainParcel());
                    underground = result.readInt() != 0;
                    result.recycle();
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
                buildingMap.putBoolean("underground", underground);
                event.putMap("IndoorBuilding", buildingMap);
            } else {
                // With no focused building the event keeps the same keys as the focused case: an
                // empty level list, activeLevelIndex 0 and underground false.
                event = Arguments.createMap();
                WritableArray levelArray = Arguments.createArray();
                WritableMap buildingMap = Arguments.createMap();
                buildingMap.putArray("levels", levelArray);
                buildingMap.putInt("activeLevelIndex", 0);
                buildingMap.putBoolean("underground", false);
                event.putMap("IndoorBuilding", buildingMap);
            }
            mapViewImpl.manager.pushEvent(mapViewImpl.context, mapViewImpl, "onIndoorBuildingFocused", event);
        } else if (code != 2) {
            return false;
        } else {
            // Active level changed
            IndoorBuildingInfo indoorBuildingInfo = new IndoorBuildingInfo(IndoorBinderFactory.asInterface(data.readStrongBinder()));
            MapViewImpl mapViewImpl = (MapViewImpl) this.indoorListener;
            int activeLevelIndex = indoorBuildingInfo.getActiveLevelIndex();
            // An active index outside 0 to size minus one, such as -1 or a value equal to the
            // level count, sends no event, though the reply is still written below.
            if (activeLevelIndex >= 0 && activeLevelIndex < indoorBuildingInfo.getLevels().size()) {
                IndoorLevelInfo level = indoorBuildingInfo.getLevels().get(activeLevelIndex);
                WritableMap event = Arguments.createMap();
                WritableMap levelMap = Arguments.createMap();
                levelMap.putInt("activeLevelIndex", activeLevelIndex);
                levelMap.putString("name", level.getName());
                levelMap.putString("shortName", level.getShortName());
                event.putMap("IndoorLevel", levelMap);
                mapViewImpl.manager.pushEvent(mapViewImpl.context, mapViewImpl, "onIndoorLevelActivated", event);
            }
        }
        reply.writeNoException();
        return true;
    }
}
