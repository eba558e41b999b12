/*
 * Shows two toggle buttons that mirror and change the sound and download settings kept by Prefs,
 * and makes the action bar's up arrow act as back navigation. Each toggle takes its state from
 * Prefs when the view is built and writes its new state back on every click.
 */
package de.synorix.hundertpunkte;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import de.quavarel.util.Prefs;

public class SettingsFragment extends Fragment 
{
	private static final String TAG = "Quiz4SettingsFragment" ;
	
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		getActivity().setTitle( R.string.settings_title );
		// Needed so that onOptionsItemSelected receives the up arrow's android.R.id.home click.
		setHasOptionsMenu( true );
	}
	
	@Override
	public void onResume()
	{
		super.onResume() ;
	}


	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup parent,
							  Bundle savedInstanceState )
	{
		View v = inflater.inflate( R.layout.fragment_settings, parent, false ) ;
		
		ActionBarActivity activity = (ActionBarActivity) getActivity();
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		final ToggleButton toggleButtonSound = (ToggleButton) v.findViewById( R.id.toggleButtonSound ) ;
		// The initial state comes from Prefs, so the button shows the stored value each time the
		// view is recreated.
		toggleButtonSound.setChecked( Prefs.isSoundEnabled( getActivity() ) ) ;
		toggleButtonSound.setOnClickListener( new View.OnClickListener()
		{
			
			@Override
			public void onClick( View v )
			{
				// isChecked() already holds the toggled state when onClick runs, so the new value
				// is the one written to Prefs.
				Prefs.setSoundEnabled( getActivity(), toggleButtonSound.isChecked() ) ;
			}
		} ) ;

		final ToggleButton toggleButtonDownload = (ToggleButton) v.findViewById( R.id.toggleButtonDownload ) ;
		toggleButtonDownload.setChecked( Prefs.isDownloadEnabled( getActivity() ) ) ;
		toggleButtonDownload.setOnClickListener( new View.OnClickListener()
		{
			
			@Override
			public void onClick( View v )
			{
				Prefs.setDownloadEnabled( getActivity(), toggleButtonDownload.isChecked() ) ;
			}
		} ) ;
		
		return v ;
	}
	
	
	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		boolean result = true ;
		switch ( item.getItemId() )
		{
			case android.R.id.home: 
				Log.d( TAG, "home pressed" ) ;
				// Up behaves like the back key here, and returning true marks the item as handled.
				getActivity().onBackPressed() ;
				break;

			default:
				result = super.onOptionsItemSelected( item ) ;
				break ;
		}
		return result ;
	}
}
