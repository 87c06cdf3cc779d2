/*
 * Screen base that collects picked image paths and shows them in a grid. InitPhotoGridview must
 * run after setContentView, since it looks up R.id.gv_photo, and before any pick result arrives,
 * since onActivityResult uses the adapter it creates. Tapping the add cell starts the gallery
 * pick. pickedPath turns the result into a file path, which is appended, and the add cell is put
 * back while the list is under the limit. pickIntent and pickedPath are static so
 * UpphotoBaseFragment reuses them.
 */
package com.dalvirex.base;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalvirex.paotui.R;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 可选图片的界面基类。图片显示在 R.id.gv_photo 的 GridView 中；mphotoList 中的 "" 是添加格，
 * 达到数量上限后移除。
 */
public class UpphotobaseActivity extends BaseActivity {
    /**
     * Shared with UpphotoBaseFragment, so both recognise the result of their own pick request.
     */
    static final int REQUEST_PICK = 0x3a1;

    /**
     * Holds paths in pick order; the "" add cell, when present, is the last element.
     */
    protected List<String> mphotoList = new ArrayList<String>();
    /**
     * The limit is compared with the list size including the add cell; see onActivityResult.
     */
    private int limitPhotoNum = 9;
    private BaseAdapter photoAdapter;

    public void setLimitPhotoNum(int limitPhotoNum) {
        this.limitPhotoNum = limitPhotoNum;
    }

    public void InitPhotoGridview() {
        // Clearing first makes a repeated call start over with only the add cell.
        mphotoList.clear();
        mphotoList.add("");
        // 80 dp converted to pixels, for example 80 × 2.0 = 160 px at density 2.
        final int size = (int) (80 * getResources().getDisplayMetrics().density);
        photoAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mphotoList.size();
            }

            @Override
            public Object getItem(int position) {
                return mphotoList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The recycled view is reused only when it is an ImageView; otherwise a new one is
                // created.
                ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mcontext);
                iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if ("".equals(mphotoList.get(position))) {
                    iv.setImageResource(android.R.drawable.ic_menu_add);
                } else {
                    x.image().bind(iv, mphotoList.get(position), imageOptions);
                }
                return iv;
            }
        };
        GridView grid = (GridView) findViewById(R.id.gv_photo);
        grid.setAdapter(photoAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("".equals(mphotoList.get(position))) startActivityForResult(pickIntent(), REQUEST_PICK);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = pickedPath(this, requestCode, resultCode, data);
        if (path == null) return;
        // remove(Object) drops the add cell wherever it is, so the new path lands at the end.
        mphotoList.remove("");
        mphotoList.add(path);
        // With the default of 9: before the 9th pick the list is 8 paths plus ""; after the remove
        // and add it holds 9 entries, 9 < 9 is false, and no add cell returns, so at most 9 photos
        // are picked.
        if (mphotoList.size() < limitPhotoNum) mphotoList.add("");
        photoAdapter.notifyDataSetChanged();
    }

    static Intent pickIntent() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /** 选图结果对应的文件路径，不是选图结果或取不到时为 null。 */
    static String pickedPath(Context c, int requestCode, int resultCode, Intent data) {
        // Returns null for another request code, a cancelled pick, or a result without a URI.
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        // A file URI already carries the path; a content URI is resolved through the MediaStore
        // DATA column below.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        Cursor cursor = c.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) return null;
        // An empty cursor yields null, and the cursor is closed on both paths before returning.
        String path = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return path;
    }
}
