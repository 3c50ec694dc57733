/*
 * Fetches a PDF for an order from the server and shows it in MuPDFActivity. onCreate sends the
 * request with the order's "ddid" extra. onTaskComplete takes the Base64 "pdf" field, write2Sd
 * decodes it into ht.pdf in the app's files directory, and openPDF opens that file and closes this
 * screen.
 */
package com.lorrarel.www.activity;

import Decoder.BASE64Decoder;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import android.util.Log;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.lorrarel.www.R;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowPDF_Activity extends BaseActivity implements AsyncTaskCompleteListener<JSONObject> {

    private static final String TAG = "ZgdzwzOrderDetShowPDF_ActivityailDatas";


    /**
     * Fixed file name, so each fetch replaces the previous file.
     */
    public static final String HT = "ht.pdf";

    /**
     * Used both as the request action and as the response token.
     */
    private static final String GETPDF = "ZgdzwzGetHTPdf";



    private Bundle bundle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showpdf_layout);

        Intent intent = getIntent();


        bundle = intent.getExtras();

        getinfo(bundle, GETPDF);

    }

    @Override
    public void onTaskComplete(JSONObject result,String token) {
        // A null result, or any exception below, leaves this screen open with nothing shown; only
        // a stack trace is printed.
        if(result!=null){
            try {
                    String pdf = result.getString("pdf");
                setPDF(pdf);

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void setPDF(String pdf) throws IOException {
        write2Sd(HT, pdf);
        // The file is opened only when writing succeeded, since write2Sd rethrows decode and
        // write errors.
        openPDF(HT);
    }

    private void getinfo(Bundle bundle, String gExecMethod) {
        params.clear();
        params.put("action", gExecMethod);
        // OrderNo and DdId both carry the same ddid extra.
        params.put("OrderNo", bundle.getString("ddid"));
        params.put("DdId", bundle.getString("ddid"));
        httpRequestHelper.sendHTData2Server(this,
                gExecMethod, params, "ORDERBY");
    }

    /**
     * 将字符串转为pdf存储到应用私有目录中
     *
     * @param fileName pdf的名字比如(abc.pdf)
     * @param base64Code base64数据
     * @throws IOException
     */
    private void write2Sd(String fileName, String base64Code) throws IOException {
        BASE64Decoder decoder = new BASE64Decoder();
        BufferedInputStream in = null;
        FileOutputStream out = null;
        BufferedOutputStream bout = null;
        try {
            // The whole Base64 text is decoded into memory before the file is touched, so a decode
            // error leaves any earlier file in place.
            byte[] bt = decoder.decodeBuffer(base64Code);
            ByteArrayInputStream bin = new ByteArrayInputStream(bt);
            in = new BufferedInputStream(bin);
            File pdfFile = new File(getFilesDir(), fileName);
            // A file from an earlier fetch is deleted first; the second check only logs whether
            // the delete worked.
            if (pdfFile.exists()) {
                pdfFile.delete();
                Log.e(TAG, "文件已经存在了");
            }
            if (pdfFile.exists()) {
                Log.e(TAG, "文件已经存在了2");
            }
            out = new FileOutputStream(pdfFile);
            bout = new BufferedOutputStream(out);

            byte[] bb = new byte[1024];
            int len = -1;
            // Copies the bytes in 1024-byte chunks until read returns -1.
            while ((len = in.read(bb)) != -1) {
                bout.write(bb, 0, len);
            }
            bout.flush();

        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException(e);
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            if (bout != null) {
                bout.close();
            }
        }
    }

    /**
     * 打开应用私有目录中的PDF 文件
     *
     * @param pdfName  传入pdf的名字(abc.pdf)
     */
    private void openPDF(String pdfName) {

        File file = new File(getFilesDir(), pdfName);
        // A file URI to the private file is passed to MuPDFActivity, which is started by class
        // name.
        Uri path = Uri.fromFile(file);

        Intent intent = new Intent(this, MuPDFActivity.class);//调用第三方
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(path);
        startActivity(intent);
        // finish removes this screen, so going back from the viewer skips it.
        finish();
    }


}
