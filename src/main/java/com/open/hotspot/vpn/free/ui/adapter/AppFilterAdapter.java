/*
 * The marks live in one HashSet, loaded once in the constructor and written back to AppPrefs as a
 * copy after each tap. The app list stays empty until the Runnable posted by load swaps the sorted
 * list in, so load must be called after construction and before the rows can show anything.
 * getFilteredApps returns a fresh set each time, so ServerActivity reading it never shares the
 * adapter's working set.
 */
package com.open.hotspot.vpn.free.ui.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.open.hotspot.vpn.free.R;
import com.open.hotspot.vpn.free.util.AppPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One row per installed app: icon, name and a mark. A tap marks or unmarks the app, and the marked
 * package names are stored at once; ServerActivity keeps them out of the VPN.
 */
public class AppFilterAdapter extends RecyclerView.Adapter<AppFilterAdapter.AppViewHolder> {

    private static final String KEY_FILTERED_APPS = "filter_apps";

    private final Context context;
    private final PackageManager packageManager;
    /**
     * The only set this adapter changes; the rows' check boxes are drawn from it.
     */
    private final Set<String> marked;
    private List<ApplicationInfo> apps = new ArrayList<>();

    public AppFilterAdapter(Context context) {
        this.context = context;
        packageManager = context.getPackageManager();
        marked = getFilteredApps(context);
    }

    /**
     * The stored marks: package names.
     */
    public static Set<String> getFilteredApps(Context context) {
        // Copied because the set returned by getStringSet must not be modified. A missing key
        // gives an empty set.
        return new HashSet<>(AppPrefs.getPrefs(context).getStringSet(KEY_FILTERED_APPS, Collections.<String>emptySet()));
    }

    /**
     * Reads the installed apps, sorted by name, on the calling thread; the list is shown and
     * onDone runs on the main thread.
     */
    public void load(Context context, final Runnable onDone) {
        // Flag 0 asks for every installed package visible to the app, with no extra metadata.
        final List<ApplicationInfo> sorted = new ArrayList<>(context.getPackageManager().getInstalledApplications(0));
        Collections.sort(sorted, new ApplicationInfo.DisplayNameComparator(packageManager));
        // Only the swap, the notify and onDone run on the main thread, where the RecyclerView must
        // be changed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                apps = sorted;
                notifyDataSetChanged();
                onDone.run();
            }
        });
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(final AppViewHolder holder, int position) {
        final ApplicationInfo app = apps.get(position);
        holder.icon.setImageDrawable(app.loadIcon(packageManager));
        holder.name.setText(app.loadLabel(packageManager));
        holder.mark.setChecked(marked.contains(app.packageName));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns false when the app was not marked, so one tap toggles: a marked
                // app becomes unmarked, and an unmarked one becomes marked.
                if (!marked.remove(app.packageName)) {
                    marked.add(app.packageName);
                }
                // A new set is stored so that SharedPreferences never holds the working set
                // itself; apply writes it in the background.
                AppPrefs.getPrefs(context).edit().putStringSet(KEY_FILTERED_APPS, new HashSet<>(marked)).apply();
                // The box follows the set rather than the tap, so it shows what was saved.
                holder.mark.setChecked(marked.contains(app.packageName));
            }
        });
    }

    @Override
    public int getItemCount() {
        // 0 until load's posted Runnable has run.
        return apps.size();
    }

    static class AppViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final CheckBox mark;

        AppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.appIcon);
            name = itemView.findViewById(R.id.appName);
            mark = itemView.findViewById(R.id.appMark);
        }
    }
}
