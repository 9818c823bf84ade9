/*
 * Lists the log files from LogFileHelper in a plain ListView, one name per row, and hands the
 * tapped file to the subclass's onLogFileItemClick. The rows and the items list are filled
 * together, so a row's position indexes its item.
 */
package com.dalritec.core.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseConfig;
import unnamed.FragmentHost;
import unnamed.LogFileHelper;

/**
 * The app's log files, newest first, one row each; a tapped file goes to onLogFileItemClick.
 */
public abstract class BaseDataLogFileListFragment<C extends BaseConfig> extends FragmentHost<C> {
    private final List<LogFileHelper.LogFileItem> items = new ArrayList<>();

    public abstract void onLogFileItemClick(LogFileHelper.LogFileItem item);

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new ListView(inflater.getContext());
    }

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);
        showToolbar();
        setToolbarTitle("Log");
        ListView list = (ListView) view;
        ArrayAdapter<String> adapter = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, row, position, id) -> onLogFileItemClick(items.get(position)));
        // The result is posted to the list, so the refill runs on the UI thread. Clearing first
        // lets a repeated callback replace the rows instead of adding to them.
        LogFileHelper.getLogFileItems(files -> list.post(() -> {
            items.clear();
            items.addAll(files);
            adapter.clear();
            for (LogFileHelper.LogFileItem item : files) adapter.add(item.name);
        }));
    }
}
