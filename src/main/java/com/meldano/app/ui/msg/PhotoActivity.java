/*
 * Shows a chat image full screen through RongIM's PhotoFragment and lets the user save a copy.
 * onCreate calls initView before initData, because initData hands the "photo" and "thumbnail" Uris
 * from the intent to the fragment found by initView. The fragment's download callback records the
 * local file Uri in mDownloaded. The save button reads that Uri in downloadFile and copies the
 * file into the app's SD-card folder under its own name plus ".jpg". Before the download finishes,
 * pressing save only shows a "downloading" toast.
 */
package com.meldano.app.ui.msg;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.meldano.app.Config;
import com.meldano.app.R;
import com.meldano.app.ui.BaseSwipeFragmentAC;
import com.meldano.app.utils.LogUtil;

import io.rong.imkit.tools.PhotoFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PhotoActivity extends BaseSwipeFragmentAC {

    /**
     * Located from the layout in initView; initData needs it to be non-null.
     */
    private PhotoFragment mPhotoFragment;
    /**
     * mUri is the requested photo; mDownloaded stays null until the fragment reports a finished
     * download.
     */
    private Uri mUri, mDownloaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_photo);
        initView();
        initData();
    }

    protected void initData() {
        Uri uri = getIntent().getParcelableExtra("photo");
        Uri thumbUri = getIntent().getParcelableExtra("thumbnail");
        mUri = uri;
        LogUtil.d("uri:"+mUri);
        // With no "photo" extra the fragment is never initialised, so mDownloaded stays null and
        // save keeps showing the downloading toast.
        if (uri != null)
            mPhotoFragment.initPhoto(uri, thumbUri, new PhotoFragment.PhotoDownloadListener() {
                @Override
                public void onDownloaded(Uri uri) {
                    LogUtil.d("complete:"+uri.toString());
                    // downloadFile later copies the file at this local Uri's path.
                    mDownloaded = uri;

                }

                @Override
                public void onDownloadError() {
                    LogUtil.d("error");
                }
            });
    }

    protected void initView() {
        mPhotoFragment = (PhotoFragment) getSupportFragmentManager().findFragmentById(R.id.ac_photo);
    }

    /**
     * Handles the back and save buttons, then always forwards the click to the base class.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_image_pre_back:
                finish();
                break;
            case R.id.ac_image_pre_down:
                downloadFile();
                break;
        }
        super.onClick(v);
    }

    private void downloadFile() {
        if(mDownloaded == null){
            Toast.makeText(this, "正在下载...", Toast.LENGTH_SHORT).show();
            return;
        }
        File from = new File(mDownloaded.getPath());
        LogUtil.d("from:"+from);
        // A cached file named "abc123" is saved as "abc123.jpg".
        String name = from.getName()+".jpg";
        File toPath = new File(Config.BASE_FOLDER_SDCARD(mContext));
        // Creates the target folder, including any missing parents, before the copy opens a file
        // inside it.
        if (!toPath.exists()) {
            toPath.mkdirs();
        }
        File to = new File(toPath.getAbsolutePath(), name);
        LogUtil.d("to:"+to);
        // An existing target counts as already saved, so the success toast shows and nothing is
        // copied.
        if(to.exists()){
            Toast.makeText(this, "文件保存成功！", Toast.LENGTH_SHORT).show();
            return;
        }else {
            LogUtil.d("go to copy");
            copyFile(from.getAbsolutePath(),to.getAbsolutePath());
        }
    }

    /**
     * Streams the source into the target in 1444-byte chunks. try-with-resources closes both
     * streams, and a missing source or any exception shows the error toast instead of the success
     * one.
     */
    public void copyFile(final String oldPath, String newPath) {
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                try (InputStream inStream = new FileInputStream(oldPath); //读入原文件
                     FileOutputStream fs = new FileOutputStream(newPath)) {
                byte[] buffer = new byte[1444];
                // read returns -1 at end of file, and only byteread bytes are written, so a short
                // final chunk is not padded.
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread; //字节数 文件大小
                    System.out.println(bytesum);
                    fs.write(buffer, 0, byteread);
                }
                }
            } else {
                Toast.makeText(this, "文件保存出错！", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            Toast.makeText(this, "文件保存出错！", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            return;
        }
        // Reached only when the source existed and the copy finished without an exception.
        Toast.makeText(this, "文件保存成功！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Both branches return the base-class result; the scheme check only decides whether
        // getMenuInflater is called, and "http" also matches "https".
        if (mUri == null || mUri.getScheme() == null || !mUri.getScheme().startsWith("http"))
            return super.onCreateOptionsMenu(menu);

        getMenuInflater();

        return super.onCreateOptionsMenu(menu);
    }
}
