/*
 * Shows the device's image paths from the media store in a four-column grid, lets the user pick
 * some and returns them to the caller. onCreate reads the extras, builds the grid and the done
 * button in code, then starts loadImages. That method queries on a TaskRunner task and swaps the
 * result into the images list on the UI thread. Taps go through onImageClick, which edits the
 * selected list and redraws the grid, and returnSelection serialises selected and finishes.
 */
package com.dalritec.core.media.image;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dalritec.core.base.BaseActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseConfig;
import unnamed.RequestManager;
import unnamed.TaskRunner;

/**
 * The album: the device's images, newest first, to pick from. Extras: SelectOnce (one tap picks
 * and returns), SelectMaxCount and SelectedImages (the paths already picked). The result carries
 * SelectedImages, the picked paths as a JSON array string.
 */
public class BaseClassPhotoActivity<C extends BaseConfig> extends BaseActivity<C> {
    /**
     * Paths shown in the grid; it is only changed inside runOnUiThread, so the adapter never reads
     * a half-filled list.
     */
    private final List<String> images = new ArrayList<>();
    /**
     * Picked paths in pick order. It is seeded from the SelectedImages extra without filtering, so
     * a given path that is not in the album is still returned.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private boolean selectOnce;
    private int maxCount;
    private Button doneButton;
    private BaseAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("相册");
        Intent intent = getIntent();
        selectOnce = intent.getBooleanExtra("SelectOnce", false);
        // Defaults to 9 when the extra is missing. Seeded paths are added without checking this
        // count; if more are seeded than the limit, new picks are refused until some are removed.
        maxCount = intent.getIntExtra("SelectMaxCount", 9);
        ArrayList<String> given = intent.getStringArrayListExtra("SelectedImages");
        if (given != null) selected.addAll(given);

        // Each cell is a quarter of the screen width to fill the four columns, e.g. 1080 px gives
        // 270 px squares.
        int cell = getResources().getDisplayMetrics().widthPixels / 4;
        GridView grid = new GridView(this);
        grid.setNumColumns(4);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The recycled view is reused only when it is already a drawee view; otherwise a
                // new one is made.
                SimpleDraweeView view = convertView instanceof SimpleDraweeView
                        ? (SimpleDraweeView) convertView : new SimpleDraweeView(parent.getContext());
                view.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
                String path = images.get(position);
                boolean picked = selected.contains(path);
                // a picked image is framed
                view.setPadding(picked ? 6 : 1, picked ? 6 : 1, picked ? 6 : 1, picked ? 6 : 1);
                view.setBackgroundColor(picked ? Color.parseColor("#EB619F") : Color.WHITE);
                RequestManager.getInstance().loadImage(view, "file://" + path);
                return view;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> onImageClick(images.get(position)));

        doneButton = new Button(this);
        doneButton.setOnClickListener(v -> returnSelection());
        // Hidden in select-once mode, where the first tap returns the pick at once.
        doneButton.setVisibility(selectOnce ? View.GONE : View.VISIBLE);
        updateDoneButton();

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        content.addView(doneButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(content);
        loadImages();
    }

    private void loadImages() {
        TaskRunner.execute(() -> {
            List<String> found = new ArrayList<>();
            try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC")) {
                // A null cursor skips the loop, leaving the album empty.
                while (cursor != null && cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Rows without a file path are skipped.
                    if (path != null) found.add(path);
                }
            } catch (RuntimeException ignored) {
                // no readable media store: an empty album
            }
            // The list and the adapter are only touched on the UI thread, where the grid reads
            // them.
            runOnUiThread(() -> {
                images.clear();
                images.addAll(found);
                adapter.notifyDataSetChanged();
            });
        });
    }

    private void onImageClick(String path) {
        if (selectOnce) {
            selected.clear();
            selected.add(path);
            returnSelection();
            return;
        }
        // A tap toggles a path: a picked one is removed, and a new one is added while under
        // maxCount. For example, with maxCount 9 and 9 picked, a tenth tap only shows the limit
        // toast.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() < maxCount) {
            selected.add(path);
        } else {
            toast("最多选择" + maxCount + "张图片");
        }
        updateDoneButton();
        adapter.notifyDataSetChanged();
    }

    private void updateDoneButton() {
        doneButton.setText("完成(" + selected.size() + "/" + maxCount + ")");
    }

    private void returnSelection() {
        Intent data = new Intent();
        // The paths go back as a JSON array string, although the same extra name came in as a
        // string ArrayList.
        data.putExtra("SelectedImages", new JSONArray(selected).toString());
        setResult(RESULT_OK, data);
        finish();
    }
}
