/*
 * Builds the drum-machine tab from the tab_beats layout. It lets the user pick a kit, toggle
 * accent, and cut, copy or paste the pattern of the attached DrumMachine. On tablet-width screens
 * with Honeycomb or later, the kits sit in a spinner filled from RDApp.listKitNames; otherwise a
 * single demo button shows the current kit name and opens the app's kit picker. setEngine must run
 * before refresh or an accent click, since both read engine.mBeatsAccent; refreshKitSelection just
 * returns while engine is null.
 */
package com.brivirex.RD3X;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.Spinner;

import com.brivirex.rdengine.RDEngine;

public class TabDrumMachine extends InstrumentTabBase
	implements AdapterView.OnItemSelectedListener, PopupMenu.OnMenuItemClickListener
{
	private DrumMachine   drumMachine;
	private Button        accentButton;
	private ImageButton   menuButton;

	private PopupMenu     popupMenu;
	private View	      kitView;
	private ArrayAdapter  kitAdapter;
	
	public TabDrumMachine (Activity activity, DrumMachine d, int index)
	{
		super(activity);
		
		app = (RDApp)activity;
		drumMachine = d;
		
		// Inflate layout
		LayoutInflater i = activity.getLayoutInflater();
		View v = i.inflate(Layout.tab_beats, null);
				
		attachTo(app, index, v);
		
		// Hide the MIDI focus button on narrow screens
		DisplayMetrics metrics = new DisplayMetrics();
		app.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Converts the pixel width to dp; for example, 1600 px at density 2.0 gives 800 dp, which
		// is under 880, so the MIDI focus button is hidden.
		float wdp = metrics.widthPixels / metrics.density;
		if (wdp < 880 && midiFocusButton != null)
			midiFocusButton.setVisibility(View.GONE);		
		
		accentButton = (Button) findViewById(ResourceIds.Accent);
		accentButton.setOnClickListener(this);
		      
		//
		// See if the audio engine is already loaded
		//
		app.isAudioReady();
		
		// Configure kit selector
		Spinner kit = (Spinner)findViewById(ResourceIds.SelectKit);
		
		// The branch taken here fixes kitView's type for the life of the tab: a Spinner with
		// kitAdapter set, or a Button with kitAdapter left null. refreshKitSelection casts kitView
		// on that basis.
		if (app.isTabletWidth() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			// Setup a spinner
			kitView = kit;
			kitAdapter = new ArrayAdapter<String>(app, android.R.layout.simple_spinner_item);
			kitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			kit.setAdapter(kitAdapter);
			kit.setOnItemSelectedListener(this);
			
			View view = findViewById(ResourceIds.SelectKitDemo);
			view.setVisibility(View.GONE);
		}
		else
		{
			// There is no spinner view
			kit.setVisibility(View.GONE);
			
			// Make the demo kit button work
			kitView = findViewById(ResourceIds.SelectKitDemo);
			kitView.setOnClickListener(this);
		}
		
		// Setup menu button
		menuButton = (ImageButton) findViewById(ResourceIds.MenuButton);
		menuButton.setOnClickListener(this);
   }

	@Override
	public final void refresh()
	{
		super.refresh();
		
		// Show selection
		if (accentButton.isSelected() != engine.mBeatsAccent)
			accentButton.setSelected(engine.mBeatsAccent);
	}
	
	public final void refreshKitSelection()
	{
		if (engine == null)
			return;
		
		// Setup button or selection in spinner control
		String kitName = engine.getBeatKitName(tabIndex);

		// Fill spinner
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && kitAdapter != null)
		{
			String[] kits = RDApp.listKitNames();
			// position stays -1 when the engine's kit name matches no listed name, and that -1 is
			// passed on to setSelection.
			int position = -1;
			int i = 0;
			
			kitAdapter.clear();
			for (String name : kits)
			{
				kitAdapter.add(name);
				// compareTo returns 0 only on an exact, case-sensitive match; if a name is listed
				// twice, the last match wins.
				if (kitName.compareTo(name) == 0)
					position = i;
				i++;
			}

			Spinner kit = (Spinner)kitView;
			kit.setSelection(position);
		}
		else
		{
			Button button = (Button)kitView;
			button.setText(kitName);
		}
	}
	@Override
	public void onClick(View view)
	{
		if (view == menuButton)
		{
			// The popup is built and inflated on the first click and then reused, so its items are
			// inflated only once.
			if (popupMenu == null)
			{
				View anchor = findViewById(ResourceIds.MenuButton);
				popupMenu = new PopupMenu(app, anchor);
				Menu menu = popupMenu.getMenu();
				MenuInflater inflater = popupMenu.getMenuInflater();
				inflater.inflate(Menus.drum_machine_menu, menu);
				popupMenu.setOnMenuItemClickListener(this);
			}
			popupMenu.show();
		}
		else if (view == kitView)
		{
			app.isAudioReady();
			// The picker gets this tab's index, the same index that the spinner path passes to
			// loadDrumKit.
			app.showKitPicker(tabIndex);
		}
		else if (view == accentButton)
		{
			// Accent is a single engine flag flipped in place; refresh re-syncs the button
			// whenever the engine value differs from it.
			engine.mBeatsAccent = !engine.mBeatsAccent;
			accentButton.setSelected(engine.mBeatsAccent);			
		}
		else
			super.onClick(view);
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id)
	{
		// Each selection the spinner reports loads the chosen kit name for this tab's index.
		String kitName = (String)parent.getSelectedItem();
		app.loadDrumKit(tabIndex, kitName);
	}
	@Override
	public void onNothingSelected(AdapterView parent)
	{
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		int id = item.getItemId();
		
		if (id == ResourceIds.pattern_cut)
		{
			drumMachine.copyPattern();
			drumMachine.clearPattern();
		}
		else if (id == ResourceIds.pattern_copy)
		{
			drumMachine.copyPattern();
		}
		else if (id == ResourceIds.pattern_paste)
		{
			drumMachine.pastePattern();
		}
		else
			return app.onOptionsItemSelected(item);
		
		return true;
	}

	@Override
	public void setEngine (RDEngine e)
	{
		// engine is assigned before super.setEngine, and refreshKitSelection and refresh run
		// afterwards, because both read it.
		engine = e;
		super.setEngine(e);
		
		refreshKitSelection();
		refresh();
	}
}
