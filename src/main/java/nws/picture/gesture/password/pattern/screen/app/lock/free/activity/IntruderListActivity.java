package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.util.UiUtil;

/**
 * One row per intruder folder (the lock it was caught at). A tap opens that folder's photos.
 */
public class IntruderListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

	private IntruderListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intruder_folders);
		UiUtil.setupActionBar(this, getSupportActionBar(), "Intruder Photos");
		adapter = new IntruderListAdapter(this);
		ListView listView = (ListView) findViewById(R.id.intruder_list_view);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Photos may have been taken or deleted while this screen was away.
		adapter.refresh();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Intent intent = new Intent(this, TestIntruderListActivity.class);
		intent.putExtra("intruder_detection_type", adapter.getFileName(position));
		startActivity(intent);
	}
}
