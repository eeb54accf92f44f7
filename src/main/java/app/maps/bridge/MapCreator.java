/*
 * Creates the remote map view delegate on demand and attaches it to the owning container.
 * createMapDelegate runs maps initialization, asks the initializer delegate for a map view built
 * from the wrapped context and the stored options, and hands a lifecycle wrapper to the callback.
 * After that, MapHandle actions queued in pendingActions are replayed onto the delegate field in
 * insertion order, and the queue is emptied.
 */
package app.maps.bridge;

import android.content.Context;
import android.os.RemoteException;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMapOptions;

import app.maps.bridge.internal.MapsInitializerDelegate;
import app.maps.bridge.internal.MapsInitializerFactory;
import app.maps.bridge.internal.MapViewDelegate;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import app.maps.dynamic.DelegateCreatedCallback;
import app.maps.dynamic.LifecycleDelegate;
import app.maps.dynamic.ObjectWrapper;

import java.util.ArrayList;
import java.util.List;

public final class MapCreator extends LifecycleDelegate<MapViewLifecycleDelegate> {
    public final Context context;
    public DelegateCreatedCallback<MapViewLifecycleDelegate> mapReadyCallback;
    public final ViewGroup container;
    public final GoogleMapOptions options;
    /**
     * Actions queued before a delegate exists; they are drained only after a successful creation.
     */
    public final List<MapHandle> pendingActions = new ArrayList<>();

    public MapCreator(ViewGroup viewGroup, Context context, GoogleMapOptions googleMapOptions) {
        this.container = viewGroup;
        this.context = context;
        this.options = googleMapOptions;
    }

    @Override
    public final void createMapDelegate(DelegateCreatedCallback<MapViewLifecycleDelegate> delegateCreatedCallback) {
        this.mapReadyCallback = delegateCreatedCallback;
        // No work happens without a callback or once a delegate exists, so repeated calls do not
        // build a second map view; the callback is stored either way.
        if (delegateCreatedCallback != null && this.delegate == null) {
            try {
                // The result code of initialize is not checked here; after one successful run it
                // returns at once.
                MapsInitializer.initialize(this.context);
                MapsInitializerDelegate initializerDelegate = MapsInitializerFactory.create(this.context);
                MapViewDelegate mapViewDelegate = initializerDelegate.createMapView(new ObjectWrapper(this.context), this.options);
                // A null map view aborts silently, leaving pendingActions queued for a later
                // attempt.
                if (mapViewDelegate == null) {
                    return;
                }
                // The queued actions below are applied to this.delegate, so this callback must
                // have set that field before the loop runs.
                this.mapReadyCallback.onDelegateCreated(new MapViewLifecycleDelegate(this.container, mapViewDelegate));
                for (MapHandle pendingAction : this.pendingActions) {
                    this.delegate.addMapHandle(pendingAction);
                }
                this.pendingActions.clear();
            } catch (RemoteException e) {
                // If Play services are unavailable, creation is abandoned without an error and
                // queued actions remain.
                throw new RuntimeRemoteException(e);
            } catch (GooglePlayServicesNotAvailableException e) {
            }
        }
    }
}
