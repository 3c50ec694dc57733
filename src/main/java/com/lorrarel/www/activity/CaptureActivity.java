package com.lorrarel.www.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorrarel.www.R;

import java.io.IOException;

/**
 * 扫一扫我的订单
 * Decodes the camera preview frames as QR codes; the decoded text is taken as an order id and the
 * order is opened as MyOrderFragment opens it (OrderDetailHTMLActivity with "ddid").
 * Frames are decoded on the preview callback thread.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final String TAG = "CaptureActivity";
	private Camera camera;
	private SurfaceHolder surfaceHolder;
	private boolean hasSurface = false;
	private QRCodeReader reader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.erweima);
		reader = new QRCodeReader();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opened again on each resume because onPause releases it; the preview starts here only if
		// the surface already exists.
		camera = Camera.open();
		camera.setPreviewCallback(this);
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The camera is shared by every app, so it is given back as soon as the screen leaves.
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void startPreview() {
		try {
			// On IOException only the stack trace is printed and the preview stays off.
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		// The surface may be ready before or after onResume opens the camera; whichever comes
		// second starts the preview.
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so the next onResume waits for surfaceCreated instead of binding a destroyed
		// surface.
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The size is read from the camera so the luminance source matches the frame dimensions.
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The preview frames are NV21; their first width*height bytes are the luminance plane.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		try {
			Result result = reader.decode(bitmap);
			// One decoded code is enough: no more frames are wanted.
			camera.setPreviewCallback(null);
			openOrder(result.getText());
		} catch (ReaderException e) {
			// No code in this frame; wait for the next one.
		} finally {
			// Reset after every attempt, decoded or not, so no state carries into the next frame.
			reader.reset();
		}
	}

	/**
	 * 打开扫描到的订单
	 */
	private void openOrder(String ddid) {
		Bundle bundle = new Bundle();
		bundle.putString("ddid", ddid);
		Intent intent = new Intent();
		intent.setClass(this, OrderDetailHTMLActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		// Finished so going back from the order does not return to the scanner.
		finish();
	}
}
