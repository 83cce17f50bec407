/*
 * Holds the settings that the navigation helpers read: a set of top-level destination ids and an
 * optional drawer layout. The Builder gathers the ids, and build() hands its own set and
 * drawer-layout field to the private constructor. AppBarUtils and DrawerIndicatorDelegate later
 * read both values through the getters.
 */
package app.navigation;

import java.util.HashSet;
import java.util.Set;

import f1.c_2;

public final class AppBarConfiguration {
    private final c_2 drawerLayout;
    private final Set topLevelIds;

    public static final class Builder {
        private c_2 drawerLayout;
        private final Set topLevelIds;

        /**
         * Boxes each id into the HashSet, so duplicate ids collapse: Builder(3, 5, 3) yields the
         * set {3, 5}. An empty argument list gives an empty set, and then no destination counts as
         * top-level.
         */
        public Builder(int... topLevelDestinationIds) {
            super();
            this.topLevelIds = new HashSet();
            int length = topLevelDestinationIds.length;
            int i = 0;
            while (i < length) {
                this.topLevelIds.add(Integer.valueOf(topLevelDestinationIds[i]));
                i++;
            }
        }

        public AppBarConfiguration build() {
            // Passes the builder's own set instance rather than a copy, so the configuration and
            // the builder share one set.
            return new AppBarConfiguration(this.topLevelIds, this.drawerLayout, null);
        }
    }

    public interface NavigateUpCallback {
    }

    /**
     * The callback argument is accepted but not stored.
     */
    private AppBarConfiguration(Set topLevelIds, c_2 drawerLayout, AppBarConfiguration.NavigateUpCallback navigateUpCallback) {
        super();
        this.topLevelIds = topLevelIds;
        this.drawerLayout = drawerLayout;
    }

    public c_2 getDrawerLayout() {
        return this.drawerLayout;
    }

    public AppBarConfiguration.NavigateUpCallback getNavigateUpCallback() {
        return null;
    }

    public Set getTopLevelIds() {
        return this.topLevelIds;
    }
}
