/*
 * Fills the server list and single server screens with the activity collector and Picasso, read
 * from a parent AppComponent at each injection. The builder must be given that AppComponent, and
 * build() throws otherwise.
 */
package com.open.hotspot.vpn.free.component;

import com.open.hotspot.vpn.free.ui.activity.BaseActivityInjector;
import com.open.hotspot.vpn.free.ui.activity.ServerActivity;
import com.open.hotspot.vpn.free.ui.activity.ServerActivityInjector;
import com.open.hotspot.vpn.free.ui.activity.ServersListActivity;
import com.open.hotspot.vpn.free.ui.activity.ServersListActivityInjector;

import dagger.internal.Preconditions;

/**
 * Injects the server list and server screens straight from the parent AppComponent, with no
 * providers of its own.
 */
public final class ServerComponentImpl implements ServerComponent {
  /**
   * Set once in initialize from the builder; it is never null, because build() refuses to run
   * without it and the setter rejects null.
   */
  private AppComponent appComponent;
  private ServerComponentImpl(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    this.appComponent = builder.appComponent;
  }

  @Override
  public void injectServersList(ServersListActivity serversListActivity) {
    // The returned instance is discarded; fields are set on the passed object.
    injectServersListActivity(serversListActivity);
  }

  @Override
  public void injectServer(ServerActivity serverActivity) {
    injectServerActivity(serverActivity);
  }

  /**
   * Both screens get getActivityCollector() through BaseActivityInjector first, then Picasso from
   * getPicasso(). A null from either getter throws NullPointerException before the next field
   * is set.
   */
  private ServersListActivity injectServersListActivity(ServersListActivity instance) {
    BaseActivityInjector.inject(instance, Preconditions.checkNotNull(appComponent.getActivityCollector(), "Cannot return null from a non-@Nullable component method"));
    ServersListActivityInjector.inject(instance, Preconditions.checkNotNull(appComponent.getPicasso(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private ServerActivity injectServerActivity(ServerActivity instance) {
    BaseActivityInjector.inject(instance, Preconditions.checkNotNull(appComponent.getActivityCollector(), "Cannot return null from a non-@Nullable component method"));
    // Same order as the list screen, so a null Picasso leaves the collector set but Picasso unset.
    ServerActivityInjector.inject(instance, Preconditions.checkNotNull(appComponent.getPicasso(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {}

    public ServerComponent build() {
      // There is no default here, so calling build() before appComponent(...) throws
      // IllegalStateException naming AppComponent.
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new ServerComponentImpl(this);
    }

    public Builder appComponent(AppComponent appComponent) {
      // Rejects null at once with NullPointerException, so build() sees null only when this setter
      // was never called.
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
