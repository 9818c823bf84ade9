/*
 * Adds a joinroom page bridge handler to the simple web fragment, which opens the stream player
 * activity. It also reloads the page when a refresh_last_page broadcast arrives.
 */
package top.misalor.patient.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.json.JSONObject;

import top.misalor.patient.consultation.ConsStreamPlayerActivity;

public class PatientLiveWebFragment extends PatientSimpleWebFragment {

	@Override
	public void onContentViewCreated(View view, Bundle savedInstanceState) {
		super.onContentViewCreated(view, savedInstanceState);

		registerHandler("joinroom", (action, json) -> {
			openStreamPlayer(action, json);
		});
	}

	/**
	 * Reads streaming and room from the page's JSON, each defaulting to an empty string, and
	 * passes them as the Streaming and Room extras. Malformed JSON or a failed start is swallowed,
	 * so the page keeps running.
	 */
	private void openStreamPlayer(String action, String json) {
		try {
			JSONObject obj = new JSONObject(json);
			String streaming = obj.optString("streaming", "");
			String room = obj.optString("room", "");
			Intent intent = new Intent(getContext(), ConsStreamPlayerActivity.class);
			intent.putExtra("Streaming", streaming);
			intent.putExtra("Room", room);
			startActivity(intent);
		} catch (Throwable ignored) {
		}
	}

	@Override
	public void onReceiveLocalBroadcast(String action, Bundle bundle) {
		super.onReceiveLocalBroadcast(action, bundle);

		if ("refresh_last_page".equals(action)) {
			reload();
		}
	}
}
