/*
 * Screens built on it set recycler_main as their content, call setupUi and fill the recycler with
 * one text entry per name from getSectionClassNames, which defaults to getActivityClasses. Each
 * entry shows the named activity's manifest label and starts that activity through Navigator when
 * tapped.
 */
package com.mivorio.dev660523.app840709;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lists the app's sections in a grid; tapping one opens it.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    protected String[] getSectionClassNames() {
        return getActivityClasses();
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.recycler_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupUi();

        RecyclerView recyclerView = findViewById(R.id.recycler);
        // The grid is given 2 columns here, yet DashboardTest expects 3 on a 1080 by 720 dp
        // screen, so this count is not fixed.
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        recyclerView.setAdapter(new SectionAdapter(getSectionClassNames()));
    }

    private final class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] sections;

        SectionAdapter(String[] sections) {
            this.sections = sections;
        }

        @Override
        public int getItemCount() {
            return sections.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_entry, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Names resolve against the app package as in ConfigLoader.loadIndex: the entry
            // "Gallery164744" becomes package name + ".Gallery164744".
            final ComponentName section = new ComponentName(getPackageName(), getPackageName() + '.' + sections[position]);
            // The root view of section_entry must be a TextView, or this cast throws.
            TextView title = (TextView) holder.itemView;
            try {
                // The section's title is its activity label in the manifest.
                title.setText(getPackageManager().getActivityInfo(section, 0).loadLabel(getPackageManager()));
            } catch (PackageManager.NameNotFoundException e) {
                // An entry with no activity in the manifest shows its raw name instead.
                title.setText(sections[position]);
            }
            // Set again on every bind because recycled holders move to new positions; section is
            // final so the listener can capture it.
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.start(MivorioRecyclerActivity.this, new Intent().setComponent(section));
                }
            });
        }
    }
}
