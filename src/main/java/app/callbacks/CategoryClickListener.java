/*
 * Bridges the category list's item clicks to the EPG screen, carrying the selected category's id
 * and name as intent extras.
 */
package app.callbacks;

import android.content.Intent;

import interfaces.ItemActionListener;
import lantevik.welmetro.activity.CategoriesActivity;
import lantevik.welmetro.activity.EPGActivity;

public final class CategoryClickListener implements ItemActionListener {

    public final CategoriesActivity categoriesActivity;

    public CategoryClickListener(CategoriesActivity categoriesActivity) {
        this.categoriesActivity = categoriesActivity;
    }

    /* Opens the EPG screen for the clicked category. */
    @Override
    public void onClick(int i) {
        int i2 = CategoriesActivity.DEFAULT_ID;
        Intent intent = new Intent(categoriesActivity, EPGActivity.class);
        // The index must be a valid position in categories or get throws, and the list is read at
        // click time, so it must still match what the adapter shows.
        intent.putExtra("cat_id", categoriesActivity.categories.get(i).id);
        intent.putExtra("cat_name", categoriesActivity.categories.get(i).name);
        categoriesActivity.startActivity(intent);
    }
}
