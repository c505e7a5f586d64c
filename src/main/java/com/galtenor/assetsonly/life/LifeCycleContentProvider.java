package com.galtenor.assetsonly.life;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity stack of every process of the app, kept in the main process for LifeCycleHelper.
 * Paths: "item" (one row per live activity, oldest first: hashcode, pid, name, status),
 * "lbmain" (one row: status of NextChapter, Prompt and Assist, 0 when absent),
 * "first" (one row: 1 once an activity has been created).
 */
public class LifeCycleContentProvider extends ContentProvider {
    private final List<TaskItem> stack = new ArrayList<>();
    private boolean firstCreated = false;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
                                     String[] selectionArgs, String sortOrder) {
        String module = uri.getLastPathSegment();
        if (LifeCycleHelper.MODULE_FIRST.equals(module)) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"first"});
            cursor.addRow(new Object[]{firstCreated ? 1 : 0});
            return cursor;
        }
        if (LifeCycleHelper.MODULE_LBMAIN.equals(module)) {
            int nextChapter = 0, prompt = 0, assist = 0;
            for (TaskItem item : stack) {
                if (item.name.contains("com.galtenor.open.NextChapter")) {
                    nextChapter = item.status;
                } else if (item.name.contains("PromptActivity")) {
                    prompt = item.status;
                } else if (item.name.contains("com.galtenor.open.AssistActivity")) {
                    assist = item.status;
                }
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{"nextchapter", "prompt", "assist"});
            cursor.addRow(new Object[]{nextChapter, prompt, assist});
            return cursor;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{"hashcode", "pid", "name", "status"});
        for (TaskItem item : stack) {
            cursor.addRow(new Object[]{item.hashCode, item.pid, item.name, item.status});
        }
        return cursor;
    }

    /**
     * A new activity goes on top of the stack; later events change its status in place, and
     * DESTROY takes it off.
     */
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        TaskItem event = new TaskItem(values.getAsInteger("hashcode"), values.getAsInteger("pid"),
                values.getAsString("name"), values.getAsInteger("status"));
        TaskItem found = null;
        for (TaskItem item : stack) {
            if (item.hashCode == event.hashCode && item.pid == event.pid) {
                found = item;
            }
        }
        if (event.status == LifeCycleHelper.DESTROY) {
            stack.remove(found);
        } else if (found != null) {
            found.status = event.status;
        } else {
            stack.add(event);
        }
        if (event.status == LifeCycleHelper.CREATE) {
            firstCreated = true;
        }
        return uri;
    }

    /**
     * Removes the rows of the process given as the only selection argument.
     */
    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int pid = Integer.parseInt(selectionArgs[0]);
        int before = stack.size();
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).pid == pid) {
                stack.remove(i);
            }
        }
        return before - stack.size();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
