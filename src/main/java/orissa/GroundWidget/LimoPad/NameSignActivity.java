/*
 * Shows a full-screen name sign with a passenger's first and last name plus, depending on
 * providerSettings.NameSignLogoMethod, a typed company name, a chosen logo or a company's colours
 * and background image. onCreate finds the views, wires the buttons, restores the last company,
 * names and logo from device storage, then sizes the text to the screen. Edits happen in other
 * activities started for result with request codes 1 (company), 2 (passenger) and 3 (image
 * chooser). onActivityResult saves their answers with General.SaveToDevice under keys ending in
 * the provider code, and often calls reload, which restarts the activity so the saved state is
 * read again. Missing background images are fetched by two AsyncTasks: one sets the downloaded
 * drawable directly, and the other saves both orientations to disk and reloads.
 */
package orissa.GroundWidget.LimoPad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;

import orissa.GroundWidget.LimoPad.DriverNet.NameSignCompany;
import orissa.GroundWidget.LimoPad.DriverNet.ProviderSettings;

@SuppressLint("ResourceAsColor")
public class NameSignActivity extends BottomMenuActivity
{
	/**
	 * Id of the chosen company; it keys the cached image files and the device entry "CompanyId"
	 * plus provider code. When it is -1, ShowBackgroundImage and ShowDataFromMemory take the
	 * branch that shows the company text with no background image.
	 */
	int _CompanyID;
	Button btnChangeCompanyName;
	Button btnChangeLogo;
	Button btnChangePassengerName;
	Button btnCloseNameSign;
	Button btnDisplayNameSign;
	Button btnReverseColors;
	Button btnSelectPassengerName;
	ImageView imgvLogo;
	ProgressBar prgbJobRefresh;
	RelativeLayout rlBottomBar;
	RelativeLayout rlMainBar;
	/**
	 * Company whose colours SetColor applies and whose image URLs AsyncProcessDownloadImages
	 * reads. FillData sets it to the first entry of General.nameSignCompany when still null, and
	 * ShowDataFromMemory then replaces it with the company for the stored id.
	 */
	private NameSignCompany selectedNameSignCompany;
	TextView txvCompanyNameSign;
	TextView txvFirstNameSign;
	TextView txvLastNameSign;
	/**
	 * Read once when the activity object is built; its NameSignLogoMethod (0, 1 or 2 in the
	 * branches below) decides which company and logo controls appear and how the background is
	 * drawn.
	 */
	ProviderSettings providerSettings = General.session.getProviderSettings();
	/**
	 * Company text last shown or saved; onClickChangeCompanyName passes it to the editor, and in
	 * method 0 an empty entry is replaced by the provider name.
	 */
	String sCName = "";
	/**
	 * Flipped by onClickReverseColors; true while the black background with white text is shown.
	 */
	boolean isReversed = false;

	/**
	 * Order matters: views must be found before events and data use them. FillData puts the
	 * provider name in as the default company text before ShowDataFromMemory may overwrite it with
	 * the stored name. SetSize runs last so font sizes are measured against the final texts.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			setContentView(R.layout.namesign);
			super.onCreate(savedInstanceState);
			FindAllControls();
			attachEvents();
			FillData();
			ShowDataFromMemory();
			SetSize();
			try
			{
				// If the sign was left in display mode, enter it again so a reload or restart
				// keeps the edit buttons hidden; parseBoolean gives false for a missing or any
				// other value.
				boolean bIsNameSignDisplay = Boolean.parseBoolean(General.GetFromDevice("NameSignDisplay"));
				if (bIsNameSignDisplay)
					onClickDisplayNameSign(btnDisplayNameSign);
			}
			catch (Exception ex)
			{
				General.SendError(ex);
			}
		}
		catch (Exception ex)
		{
			General.SendError(ex);
		}
	}

	/**
	 * Recomputes text sizes for the new width and height; SetSize ends with ShowBackgroundImage,
	 * which loads the file for the new orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		SetSize();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Records this activity in General._CurrentActivity each time it starts; onResume does the
		// same.
		General._CurrentActivity = this;
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onResume()
	{
		try
		{
			General._CurrentActivity = this;
		}
		catch (Exception ex)
		{
			General.SendError(ex);
		}
		super.onResume();
	}

	/**
	 * Only the chosen company's id goes into the bundle; names, logo and company text are read
	 * back from device storage by onCreate.
	 */
	@Override
	protected void onSaveInstanceState(Bundle bundle)
	{
		try
		{
			super.onSaveInstanceState(bundle);
			SaveOnOrientationChange(bundle);
		}
		catch (Exception e)
		{
			if (General.isDebugging)
				e.printStackTrace();
		}
		super.onSaveInstanceState(bundle);
	}

	/**
	 * Stores the id as a string under "selectedNameSignCompanyId"; nothing is written when no
	 * company is selected.
	 */
	private void SaveOnOrientationChange(Bundle bundle)
	{
		if (selectedNameSignCompany != null)
			bundle.putString("selectedNameSignCompanyId", String.valueOf(selectedNameSignCompany.CompanyId));
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		try
		{
			super.onRestoreInstanceState(savedInstanceState);
			LoadOnOrientationChange(savedInstanceState);
		}
		catch (Exception e)
		{
			if (General.isDebugging)
				e.printStackTrace();
		}
	}

	/**
	 * Reads back the id written by SaveOnOrientationChange, looks the company up and resizes. If
	 * the key is absent, parseInt throws and the catch in onRestoreInstanceState leaves the state
	 * set by onCreate.
	 */
	private void LoadOnOrientationChange(Bundle savedInstanceState)
	{
		String strCompanyId = savedInstanceState.getString("selectedNameSignCompanyId");
		selectedNameSignCompany = General.GetNameSignCompany(Integer.parseInt(strCompanyId));
		_CompanyID = Integer.parseInt(strCompanyId);
		SetSize();
	}

	/**
	 * Handles the three editors: request 3 is the image chooser, 1 the company input or list, 2
	 * the passenger input or list. Other codes and non-OK results only lead to SetSize.
	 * blLoadCompanyImages is read only in the request 2 branch; it turns false when a company
	 * image download was started there.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent dataResource)
	{
		super.onActivityResult(requestCode, resultCode, dataResource);
		boolean blLoadCompanyImages = true;
		try
		{
			if (Activity.RESULT_OK == resultCode && 3 == requestCode)
			{
				// Show the picked image at once and remember it as logo type 2 with its URI
				// string, which ShowDataFromMemory turns back into a Uri on the next start.
				Uri _uri = dataResource.getData();
				imgvLogo.setImageURI(_uri);
				General.SaveToDevice("NameSignLogoType" + General.session.getProviderCode(), String.valueOf(2));
				General.SaveToDevice("NameSignLogoUri" + General.session.getProviderCode(), _uri.toString());
			}
			else if (Activity.RESULT_OK == resultCode && 1 == requestCode)
			{
				Bundle bdlCompanyInformation = dataResource.getExtras();
				// Method 0: the company text is whatever was typed, trimmed; an empty entry falls
				// back to the provider name.
				if (providerSettings.NameSignLogoMethod == 0)
				{
					sCName = bdlCompanyInformation.getString("NameSignCompanyName").trim();
					if (sCName.length() == 0)
						sCName = General.session.getProviderName();
				}
				else if (2 == providerSettings.NameSignLogoMethod)
				{
					// Method 2: the list returns the company id and name as strings.
					_CompanyID = Integer.parseInt(bdlCompanyInformation.getString("CompanyId"));
					sCName = bdlCompanyInformation.getString("CompanyName");
					try
					{
						selectedNameSignCompany = General.GetNameSignCompany(_CompanyID);
					}
					catch (Exception e1)
					{
						General.LogError(e1);
					}
					// Saved before the branch below, so the id survives the reload or the reload
					// that follows the download.
					General.SaveToDevice("CompanyId" + General.session.getProviderCode(), String.valueOf(_CompanyID));
					// For -1, show the company text with the colours of the -1 entry and reload.
					// For any other id, hide the text, draw any cached image, and start a download
					// that saves both orientations and then reloads.
					if (-1 == _CompanyID)
					{
						txvCompanyNameSign.setVisibility(View.VISIBLE);
						SetColor(General.GetNameSignCompany(-1));
						reload();
					}
					else
					{
						txvCompanyNameSign.setVisibility(View.INVISIBLE);
						ShowBackgroundImage();
						// executeOnExecutor exists from API 11; the thread pool lets this task run
						// beside other tasks rather than in the serial default queue.
						if (Build.VERSION.SDK_INT >= 11)
							new AsyncProcessDownloadImages().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						else
							new AsyncProcessDownloadImages().execute();
					}
				}
				// The literal text "anyType{}" is stripped for display only; the value saved on
				// the next line keeps it.
				txvCompanyNameSign.setText(sCName.replace("anyType{}", ""));
				General.SaveToDevice("CompanyName" + General.session.getProviderCode(), sCName);
			}
			else if (Activity.RESULT_OK == resultCode && 2 == requestCode)
			{
				Bundle bdlPassengerInformation = dataResource.getExtras();
				// The passenger editors may also return a company under "PassengerNameSignInfo";
				// when present it becomes the selected company and its id is saved.
				Bundle bdlCompanyInformation = dataResource.getBundleExtra("PassengerNameSignInfo");
				String sFName = bdlPassengerInformation.getString("NameSignFirstName").trim();
				String sLName = bdlPassengerInformation.getString("NameSignLastName").trim();
				SetNameText(sFName, sLName);
				if (bdlCompanyInformation != null)
				{
					try
					{
						NameSignCompany nsc = new NameSignCompany();
						nsc = (NameSignCompany) bdlCompanyInformation.getSerializable("NameSignCompany");
						selectedNameSignCompany = nsc;
						_CompanyID = nsc.CompanyId;
						General.SaveToDevice("CompanyId" + General.session.getProviderCode(), String.valueOf(_CompanyID));
						Log.e("NameSignCompany", nsc.CompanyName);
						txvCompanyNameSign.setText(nsc.CompanyName);
						// The returned company goes to the front of the shared list only if no
						// company with that id is known yet, so later lookups by _CompanyID find
						// it.
						if (General.GetNameSignCompany(nsc.CompanyId) == null)
							General.nameSignCompany.add(0, nsc);
						SetColor(nsc);
						if (Build.VERSION.SDK_INT >= 11)
							new AsyncProcessDownloadCompanyBackgroundImage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, nsc.LandscapeImageUrl);
						else
							new AsyncProcessDownloadCompanyBackgroundImage().execute(nsc.LandscapeImageUrl);
						// This company's landscape image is already being fetched, so the reload
						// below is skipped to keep this instance showing it.
						blLoadCompanyImages = false;
					}
					catch (Exception e1)
					{
						General.SendError(e1);
					}
				}
				// The trimmed names are saved as entered, before SetNameText applies placeholders
				// or "/" splitting to its own copies.
				General.SaveToDevice("NameSignFirstName" + General.session.getProviderCode(), sFName);
				General.SaveToDevice("NameSignLastName" + General.session.getProviderCode(), sLName);
				if (blLoadCompanyImages)
				{
					reload();
				}
			}
		}
		catch (Exception ex)
		{
			General.SendError(ex);
		}
		try
		{
			// Runs for every result code so the text sizes match whatever strings were just set.
			SetSize();
		}
		catch (Exception ex)
		{
			General.SendError(ex);
		}
	}

	/**
	 * Blocking download of url decoded into a drawable, so it must run off the main thread, as
	 * AsyncProcessDownloadCompanyBackgroundImage does. A connection failure throws IOException. If
	 * the data does not decode, decodeStream returns null and the result wraps a null bitmap.
	 */
	public Drawable drawableFromUrl(String url) throws IOException
	{
		Bitmap x;

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.connect();
		InputStream input = connection.getInputStream();

		x = BitmapFactory.decodeStream(input);
		return new BitmapDrawable(getResources(), x);
	}

	/**
	 * Placeholders "First Name" and "Last Name" are used only on the session's first run and only
	 * when both names are blank. Clearing the session flag keeps later empty names empty. A first
	 * name containing "/" with no last name is split: "SMITH/JOHN" gives "SMITH/" and "JOHN", and
	 * "A/B/C" gives "A/" and "B". "SMITH/" alone yields one element, and the index error is
	 * reported by the catch.
	 */
	private void SetNameText(String sFName, String sLName)
	{
		txvLastNameSign.setVisibility(View.VISIBLE);
		txvFirstNameSign.setVisibility(View.VISIBLE);
		if (sFName.trim().isEmpty() && sLName.trim().isEmpty() && General.session.isNameSignFirstRun)
		{
			General.session.isNameSignFirstRun = false;
			sFName = "First Name";
			sLName = "Last Name";
		}
		sFName = sFName.replace("anyType{}", "");
		sLName = sLName.replace("anyType{}", "");
		try
		{
			if (!sFName.isEmpty() && sFName.contains("/") && sLName.trim().isEmpty())
			{
				String names[] = sFName.split("/");
				sFName = names[0] + "/";
				sLName = names[1];
			}
		}
		catch (Exception ex)
		{
			General.SendError(ex);
		}
		// Each name line is hidden (GONE) when its own text is empty so the other can take the
		// space. When both are empty the texts are cleared and both stay VISIBLE, as set at the
		// top.
		if (sFName.length() > 0 || sLName.length() > 0)
		{
			txvFirstNameSign.setText(sFName);
			txvLastNameSign.setText(sLName);
			if (sFName != null && sFName.length() != 0)
				txvFirstNameSign.setVisibility(View.VISIBLE);
			else
				txvFirstNameSign.setVisibility(View.GONE);
			if (sLName != null && sLName.length() != 0)
				txvLastNameSign.setVisibility(View.VISIBLE);
			else
				txvLastNameSign.setVisibility(View.GONE);
		}
		else
		{
			txvFirstNameSign.setText("");
			txvLastNameSign.setText("");
		}
	}

	@Override
	public void onBackPressed()
	{
		// make back button inactive
	}

	/**
	 * onBackPressed is only called by the platform from Eclair on, so older platforms route the
	 * first back press to it here; the key event is still handed to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (General.SDK < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds the logo dialog for id 1 (ContextMenuItems.ChangeLogo); any other id yields null. The
	 * option index from R.array.change_logo_options maps as follows: 0 opens an image chooser with
	 * request code 3, 1 shows the app icon and saves logo type 1, and 2 clears the image and saves
	 * type 0. Types 1 and 0 also empty the saved URI.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		try
		{
			if (id == 1)
			{
				AlertDialog.Builder contextDialogEditName = General.createAlertDialog(this);
				contextDialogEditName.setTitle("Change Logo");
				contextDialogEditName.setItems(R.array.change_logo_options, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						switch (which)
						{
							case 0:
								Intent intent = new Intent();
								intent.setType("image/*");
								intent.setAction(Intent.ACTION_GET_CONTENT);
								startActivityForResult(Intent.createChooser(intent, "Select Logo"), 3);
								break;
							case 1:
								imgvLogo.setImageDrawable(getResources().getDrawable(R.drawable.icoapplogo));
								General.SaveToDevice("NameSignLogoType" + General.session.getProviderCode(), String.valueOf(1));
								General.SaveToDevice("NameSignLogoUri" + General.session.getProviderCode(), "");
								break;
							case 2:
								imgvLogo.setImageBitmap(null);
								General.SaveToDevice("NameSignLogoType" + General.session.getProviderCode(), String.valueOf(0));
								General.SaveToDevice("NameSignLogoUri" + General.session.getProviderCode(), "");
								break;
						}
					}
				});
				return contextDialogEditName.create();
			}
		}
		catch (Exception e)
		{
			General.SendError(e);
		}
		return null;
	}

	/**
	 * Looks up every view in R.layout.namesign; the close and reverse-colours buttons start hidden
	 * and are shown only by onClickDisplayNameSign.
	 */
	private void FindAllControls()
	{
		try
		{
			imgvLogo = (ImageView) findViewById(R.id.imgvLogo);
			txvCompanyNameSign = (TextView) findViewById(R.id.txvCompanyNameSign);
			txvFirstNameSign = (TextView) findViewById(R.id.txvFirstNameSign);
			txvLastNameSign = (TextView) findViewById(R.id.txvLastNameSign);
			btnChangeCompanyName = (Button) findViewById(R.id.btnChangeCompanyName);
			btnChangeLogo = (Button) findViewById(R.id.btnChangeLogo);
			btnChangePassengerName = (Button) findViewById(R.id.btnChangePassengerName);
			btnSelectPassengerName = (Button) findViewById(R.id.btnSelectPassengerName);
			btnDisplayNameSign = (Button) findViewById(R.id.btnDisplayNameSign);
			btnCloseNameSign = (Button) findViewById(R.id.btnCloseNameSign);
			btnReverseColors = (Button) findViewById(R.id.btnReverseColors);
			rlBottomBar = (RelativeLayout) findViewById(R.id.rlBottomBar);
			prgbJobRefresh = (ProgressBar) findViewById(R.id.prgbJobRefresh);
			rlMainBar = (RelativeLayout) findViewById(R.id.rlMainBar);
			btnReverseColors.setVisibility(View.GONE);
			btnCloseNameSign.setVisibility(View.GONE);
		}
		catch (Exception ex)
		{
			General.SendError(ex);
		}
	}

	/**
	 * Each button forwards to a public handler, so the handlers can also be called directly, as
	 * onCreate does with onClickDisplayNameSign.
	 */
	private void attachEvents()
	{
		btnChangeLogo.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onClickChangeLogo(v);
			}
		});
		btnChangeCompanyName.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onClickChangeCompanyName(v);
			}
		});
		btnChangePassengerName.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onClickChangePassengerName(v);
			}
		});
		btnSelectPassengerName.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onClickSelectPassengerName(v);
			}
		});
		btnDisplayNameSign.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onClickDisplayNameSign(v);
			}
		});
		btnReverseColors.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onClickReverseColors(v);
			}
		});
		btnCloseNameSign.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onClickCloseNameSign(v);
			}
		});
	}

	public void onClickChangeLogo(View v)
	{
		// showDialog with id 1 leads to onCreateDialog; the platform builds that managed dialog
		// once and reuses it.
		showDialog(ContextMenuItems.ChangeLogo);
	}

	/**
	 * Starts the company editor for request code 1. Method 0 opens the free-text input and sends
	 * an empty name when the current text equals the provider name, so the default is not
	 * prefilled. Method 2 opens the company list with the current id and name.
	 */
	public void onClickChangeCompanyName(View v)
	{
		try
		{
			Intent intent = null;
			if (providerSettings.NameSignLogoMethod == 0)
			{
				intent = new Intent(this, NameSignCompnayNameInputActivity.class);
				intent.putExtra("CompanyId", _CompanyID);
				if (!sCName.equalsIgnoreCase(General.session.getProviderName()))
					intent.putExtra("CompanyName", sCName);
				else
					intent.putExtra("CompanyName", "");
			}
			else if (2 == providerSettings.NameSignLogoMethod)
			{
				intent = new Intent(this, NameSignCompanyListActivity.class);
				intent.putExtra("CompanyId", _CompanyID);
				intent.putExtra("CompanyName", sCName);
			}
			startActivityForResult(intent, 1);
		}
		catch (Exception ex)
		{
			General.SendError(ex);
		}
	}

	public void onClickChangePassengerName(View v)
	{
		try
		{
			// Prefills the input with the names currently shown, which may be the placeholders or
			// the split "/" form.
			Intent intent = new Intent(this, NameSignPassengerNameInputActivity.class);

			String sFName = txvFirstNameSign.getText().toString();
			String sLName = txvLastNameSign.getText().toString();
			intent.putExtra("NameSignFirstName", sFName);
			intent.putExtra("NameSignLastName", sLName);
			startActivityForResult(intent, 2);
		}
		catch (Exception ex)
		{
			General.SendError(ex);
		}
	}

	public void onClickSelectPassengerName(View v)
	{
		try
		{
			// The list picker answers through request code 2 as well, and may add a company
			// bundle.
			startActivityForResult(new Intent(this, NameSignPassengerNameListActivity.class), 2);
		}
		catch (Exception ex)
		{
			General.SendError(ex);
		}
	}

	/**
	 * Enters display mode: it saves the flag so onCreate re-enters this mode after a reload, hides
	 * every edit button and the bottom bar, and shows the reverse-colours and close buttons.
	 * SetSize runs after btnCloseNameSign is visible, so the company text gets the larger h / 5.5
	 * band.
	 */
	public void onClickDisplayNameSign(View v)
	{
		try
		{
			General.SaveToDevice("NameSignDisplay", String.valueOf(true));
			try
			{
				// The fade animation plays only for method 2 here; other methods just hide the
				// button.
				if (2 == providerSettings.NameSignLogoMethod)
				{
					btnChangeCompanyName.startAnimation(AnimationUtils.loadAnimation(btnChangeCompanyName.getContext(), android.R.anim.fade_out));
					btnChangeCompanyName.setVisibility(View.GONE);
				}
				else
					btnChangeCompanyName.setVisibility(View.GONE);
			}
			catch (Exception e)
			{
				General.SendError(e);
			}
			try
			{
				// Likewise the logo button fades only for method 0.
				if (providerSettings.NameSignLogoMethod == 0)
				{
					btnChangeLogo.startAnimation(AnimationUtils.loadAnimation(btnChangeLogo.getContext(), android.R.anim.fade_out));
					btnChangeLogo.setVisibility(View.GONE);
				}
				else
					btnChangeLogo.setVisibility(View.GONE);
			}
			catch (Exception ex)
			{
				General.SendError(ex);
			}
			btnReverseColors.setVisibility(View.VISIBLE);
			btnReverseColors.setText(getString(R.string.text_button_hide_background));
			btnChangePassengerName.startAnimation(AnimationUtils.loadAnimation(btnChangePassengerName.getContext(), android.R.anim.fade_out));
			btnChangePassengerName.setVisibility(View.GONE);
			btnSelectPassengerName.startAnimation(AnimationUtils.loadAnimation(btnSelectPassengerName.getContext(), android.R.anim.fade_out));
			btnSelectPassengerName.setVisibility(View.GONE);
			btnDisplayNameSign.startAnimation(AnimationUtils.loadAnimation(btnChangeCompanyName.getContext(), android.R.anim.fade_out));
			btnDisplayNameSign.setVisibility(View.GONE);
			btnCloseNameSign.startAnimation(AnimationUtils.loadAnimation(btnChangeCompanyName.getContext(), android.R.anim.fade_in));
			btnCloseNameSign.setVisibility(View.VISIBLE);
			SetSize();
		}
		catch (Exception ex)
		{
			General.SendError(ex);
		}
		// Outside the try, so the bottom bar is hidden even when a step above failed.
		rlBottomBar.startAnimation(AnimationUtils.loadAnimation(rlBottomBar.getContext(), android.R.anim.fade_out));
		rlBottomBar.setVisibility(View.GONE);
	}

	/**
	 * Leaves display mode by saving false and restarting the activity; the new instance skips
	 * onClickDisplayNameSign, so the buttons return as the layout defines them. The bottom bar is
	 * shown directly only when the restart throws.
	 */
	public void onClickCloseNameSign(View v)
	{
		try
		{
			General.SaveToDevice("NameSignDisplay", String.valueOf(false));
			reload();

		}
		catch (Exception ex)
		{
			General.SendError(ex);
			rlBottomBar.startAnimation(AnimationUtils.loadAnimation(rlBottomBar.getContext(), android.R.anim.fade_in));
			rlBottomBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Toggles between a black background with white texts and gray buttons, and the configured
	 * background redrawn by ShowBackgroundImage. The button label switches between the hide- and
	 * show-background strings, and errors are ignored.
	 */
	public void onClickReverseColors(View v)
	{
		try
		{
			if (isReversed) // will un-reverse colors
			{
				btnReverseColors.setText(getString(R.string.text_button_hide_background));
				ShowBackgroundImage();
			}
			else
			{
				btnReverseColors.setText(getString(R.string.text_show_background));
				rlMainBar.setBackgroundColor(getResources().getColor(R.color.color_black));
				txvCompanyNameSign.setTextColor(getResources().getColor(R.color.color_white));
				txvFirstNameSign.setTextColor(getResources().getColor(R.color.color_white));
				txvLastNameSign.setTextColor(getResources().getColor(R.color.color_white));
				btnReverseColors.setTextColor(getResources().getColor(R.color.color_gray));
				btnCloseNameSign.setTextColor(getResources().getColor(R.color.color_gray));
			}
			isReversed = !isReversed;
		}
		catch (Exception ex)
		{

		}
	}

	/**
	 * Restores the saved state for the current provider: the company id, the selected company, the
	 * logo (method 0 only), the company text and the names. It then shows or hides controls by
	 * NameSignLogoMethod. Each read has its own try, so a missing or bad value only skips that
	 * step; a missing "CompanyId" leaves _CompanyID at 0, for example.
	 */
	private void ShowDataFromMemory()
	{
		try
		{
			try
			{
				_CompanyID = Integer.parseInt(General.GetFromDevice("CompanyId" + General.session.getProviderCode()));
			}
			catch (Exception e)
			{

			}
			try
			{
				selectedNameSignCompany = General.GetNameSignCompany(_CompanyID);
			}
			catch (Exception e)
			{

			}
			try
			{
				if (providerSettings.NameSignLogoMethod == 0)
				{
					// Type 1 is the default when nothing valid is stored and keeps the layout's
					// logo; 2 loads the saved URI, and any other number clears the image.
					int logoType = 1;
					try
					{
						logoType = Integer.parseInt(General.GetFromDevice("NameSignLogoType" + General.session.getProviderCode()));
					}
					catch (Exception e)
					{
						General.SendError(e);
					}
					switch (logoType)
					{
						case 1:
							break;
						case 2:
							String strLogoURI = General.GetFromDevice("NameSignLogoUri" + General.session.getProviderCode());
							try
							{
								// The saved string is parsed back through Intent.getIntent and its
								// data taken as the image Uri; a malformed string is reported and
								// the logo is left as it was.
								Intent _intent = Intent.getIntent(strLogoURI);
								Uri _uri = _intent.getData();
								imgvLogo.setImageURI(_uri);
							}
							catch (URISyntaxException e)
							{
								General.SendError(e);
							}
							break;
						default:
							imgvLogo.setImageBitmap(null);
					}
				}
			}
			catch (Exception e)
			{

			}
			try
			{
				sCName = General.GetFromDevice("CompanyName" + General.session.getProviderCode());
			}
			catch (Exception e)
			{
				General.SendError(e);
			}
			try
			{
				// An empty stored name keeps the provider name FillData put in place.
				if (sCName.length() > 0)
					txvCompanyNameSign.setText(sCName);
				String sFName = "";
				try
				{
					sFName = General.GetFromDevice("NameSignFirstName" + General.session.getProviderCode());
				}
				catch (Exception e1)
				{
					General.SendError(e1);
				}
				String sLName = "";
				try
				{
					sLName = General.GetFromDevice("NameSignLastName" + General.session.getProviderCode());
				}
				catch (Exception e1)
				{
					General.SendError(e1);
				}
				SetNameText(sFName, sLName);
				// Per method: 0 removes any background drawable; 2 hides the logo controls and
				// shows the company text only for id -1; 1 hides every company and logo control.
				switch (providerSettings.NameSignLogoMethod)
				{
					case 0:
						if (General.SDK < 16)
							rlMainBar.setBackgroundDrawable(null);
						else
							rlMainBar.setBackground(null);
						break;
					case 2:
						imgvLogo.setVisibility(View.GONE);
						btnChangeLogo.setVisibility(View.GONE);
						if (-1 == _CompanyID)
						{
							txvCompanyNameSign.setVisibility(View.VISIBLE);
						}
						else
						{
							txvCompanyNameSign.setVisibility(View.GONE);
						}
						break;
					case 1:
						btnChangeCompanyName.setVisibility(View.GONE);
						txvCompanyNameSign.setVisibility(View.GONE);
						imgvLogo.setVisibility(View.GONE);
						btnChangeLogo.setVisibility(View.GONE);
						break;
				}
			}
			catch (Exception e)
			{
				General.SendError(e);
			}
		}
		catch (Exception ex)
		{

		}
	}

	/**
	 * Falls back to the first company of General.nameSignCompany as the selection, ignoring an
	 * empty list, and shows the provider name as the default company text.
	 */
	private void FillData()
	{
		try
		{
			if (selectedNameSignCompany == null)
				selectedNameSignCompany = General.nameSignCompany.get(0);
		}
		catch (Exception ex)
		{

		}
		try
		{
			txvCompanyNameSign.setText(General.session.getProviderName());
		}
		catch (Exception ex)
		{
			General.SendError(ex);
		}
	}

	/**
	 * Restarts this activity with its own intent and no transition, so onCreate rebuilds the
	 * screen from what was just saved to the device. overridePendingTransition(0, 0) around finish
	 * suppresses both the closing and opening animations.
	 */
	public void reload()
	{
		try
		{
			Intent intent = getIntent();
			overridePendingTransition(0, 0);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			finish();
			overridePendingTransition(0, 0);
			startActivity(intent);
		}
		catch (Exception ex)
		{
			General.SendError(ex);
		}
	}

	/**
	 * Ten-character sample that adjustTextSize measures to get an average character width at the
	 * paint's current size.
	 */
	final String text10 = "OOOOOOOOOO";

	/**
	 * Splits the screen height into bands: the company text gets h / 6, or h / 5.5 in display
	 * mode, and each name line twice that. With h = 1200 the company band is 200 px (218 in
	 * display mode) and each name band is 400 px (436). Each TextView's own Paint is fitted to its
	 * text length across width w, and then the background is redrawn.
	 */
	private void SetSize()
	{
		try
		{
			final int h = General.GetScreenHeight(this);
			final int w = General.GetScreenWidth(this);
			int companyNameHeight = h / 6;
			if (btnCloseNameSign.getVisibility() == View.VISIBLE)
			{
				companyNameHeight = (int) (h / 5.5);
			}
			int nameHeight = companyNameHeight * 2;
			Paint paintFirstName = txvFirstNameSign.getPaint();
			paintFirstName = adjustTextSize(paintFirstName, txvFirstNameSign.getText().toString().length(), w, nameHeight);
			txvFirstNameSign.setTextSize(TypedValue.COMPLEX_UNIT_PX, paintFirstName.getTextSize());
			Paint paintLastName = txvLastNameSign.getPaint();
			paintLastName = adjustTextSize(paintLastName, txvLastNameSign.getText().toString().length(), w, nameHeight);
			txvLastNameSign.setTextSize(TypedValue.COMPLEX_UNIT_PX, paintLastName.getTextSize());
			Paint paintCompanyName = txvCompanyNameSign.getPaint();
			paintCompanyName = adjustTextSize(paintCompanyName, txvCompanyNameSign.getText().toString().length(), w, companyNameHeight);
			txvCompanyNameSign.setTextSize(TypedValue.COMPLEX_UNIT_PX, paintCompanyName.getTextSize());
			ShowBackgroundImage();
		}
		catch (Exception ex)
		{
			General.SendError(ex);
		}
	}

	/**
	 * Draws the background per NameSignLogoMethod. Method 0 uses a transparent background with
	 * white texts. Method 2 uses the -1 company's colours with no image, or the chosen company's
	 * colours and cached image, downloading a landscape image when no file is found. Method 1
	 * applies the first shared company's colours and the cached image for _CompanyID, downloading
	 * the first company's landscape image when none is found.
	 */
	void ShowBackgroundImage()
	{
		try
		{
			switch (providerSettings.NameSignLogoMethod)
			{
				case 0:
					rlMainBar.setBackgroundColor(getResources().getColor(R.color.color_transparent));
					txvCompanyNameSign.setTextColor(getResources().getColor(R.color.color_white));
					txvFirstNameSign.setTextColor(getResources().getColor(R.color.color_white));
					txvLastNameSign.setTextColor(getResources().getColor(R.color.color_white));
					break;
				case 2:
					if (-1 == _CompanyID)
					{
						if (General.SDK < 16)
							rlMainBar.setBackgroundDrawable(null);
						else
							rlMainBar.setBackground(null);
						SetColor(General.GetNameSignCompany(-1));
					}
					else
					{
						SetColor(General.GetNameSignCompany(_CompanyID));
						Drawable dblBackgroundImage = GetCompnayBackgroundImage();
						if (dblBackgroundImage != null)
						{
							if (General.SDK < 16)
								rlMainBar.setBackgroundDrawable(dblBackgroundImage);
							else
								rlMainBar.setBackground(dblBackgroundImage);
							// With an image drawn, the company text is hidden but keeps its layout
							// space (INVISIBLE rather than GONE).
							txvCompanyNameSign.setVisibility(View.INVISIBLE);
						}
						else
						{
							// The download uses the landscape URL of the current company, or of
							// the first company in the shared list when none is chosen.
							NameSignCompany oCompany = General.GetNameSignCompany(_CompanyID);
							if (oCompany == null)
								oCompany = General.nameSignCompany.get(0);
							if (Build.VERSION.SDK_INT >= 11)
								new AsyncProcessDownloadCompanyBackgroundImage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
										oCompany.LandscapeImageUrl);
							else
								new AsyncProcessDownloadCompanyBackgroundImage().execute(oCompany.LandscapeImageUrl);
						}
					}
					break;
				case 1:
					SetColor(General.nameSignCompany.get(0));
					Drawable dblBackgroundImageOfUser = GetCompnayBackgroundImage();
					if (dblBackgroundImageOfUser != null)
					{
						if (General.SDK < 16)
							rlMainBar.setBackgroundDrawable(dblBackgroundImageOfUser);
						else
							rlMainBar.setBackground(dblBackgroundImageOfUser);
					}
					else
					{
						if (Build.VERSION.SDK_INT >= 11)
							new AsyncProcessDownloadCompanyBackgroundImage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
									General.nameSignCompany.get(0).LandscapeImageUrl);
						else
							new AsyncProcessDownloadCompanyBackgroundImage().execute(General.nameSignCompany.get(0).LandscapeImageUrl);
					}
					break;
			}
		}
		catch (Exception ex)
		{
			General.SendError(ex);
		}
	}

	/**
	 * Looks for the cached image of _CompanyID for the current orientation under General.sPath,
	 * trying png, then jpg, then jpeg. createFromPath gives null for a missing or unreadable file,
	 * so null comes back when none of the three loads.
	 */
	private Drawable GetCompnayBackgroundImage()
	{
		Drawable backgroundImage = null;
		try
		{
			backgroundImage = Drawable.createFromPath(General.sPath + "/" + General.GetImageName(_CompanyID, General.GetOrientation(this), "png"));
			if (backgroundImage == null)
			{
				backgroundImage = Drawable.createFromPath(General.sPath + "/" + General.GetImageName(_CompanyID, General.GetOrientation(this), "jpg"));
				if (backgroundImage == null)
					backgroundImage = Drawable.createFromPath(General.sPath + "/" + General.GetImageName(_CompanyID, General.GetOrientation(this), "jpeg"));
			}
		}
		catch (Exception ex)
		{
			General.SendError(ex);
		}
		return backgroundImage;
	}

	/**
	 * Scales the paint so textLength average characters span deviceWidth, then caps the line
	 * height at deviceHeight. Lengths above 5 are reduced by 2, so longer texts come out a little
	 * larger. Suppose text10 measures 300 px at size 30, textLength is 12 (counted as 10) and the
	 * width is 1080: 1080 / (300 * 10 / 10) * 30 gives 108. The step repeats once against the
	 * width measured at the new size. The paint returned is the one passed in, which is the
	 * TextView's own.
	 */
	public Paint adjustTextSize(Paint paintText, int textLength, int deviceWidth, int deviceHeight)
	{
		try
		{
			if (textLength > 5)
				textLength = textLength - 2;
			float sizeOfText = paintText.measureText(text10);
			int textSize = (int) ((deviceWidth / (sizeOfText * textLength / 10)) * paintText.getTextSize());
			paintText.setTextSize(textSize);
			sizeOfText = paintText.measureText(text10);
			textSize = (int) ((deviceWidth / (sizeOfText * textLength / 10)) * paintText.getTextSize());
			paintText.setTextSize(textSize);
			Paint.FontMetricsInt fm = paintText.getFontMetricsInt();
			float lineHeight = fm.descent - fm.ascent;
			// For example, a 500 px line in a 400 px band scales the size by 400 / 500 = 0.8.
			if (lineHeight > deviceHeight)
				paintText.setTextSize((int) (textSize * (deviceHeight / lineHeight)));
		}
		catch (Exception ex)
		{
			General.SendError(ex);
		}
		return paintText;
	}

	/**
	 * Makes the given company the selection when its id differs, then applies its hex colours
	 * (stored without "#") to the background, company text, name texts and buttons. An empty or
	 * unparsable colour falls back to a white background or black text.
	 */
	void SetColor(NameSignCompany selectedCompanyInformation)
	{
		try
		{
			if (selectedNameSignCompany == null || selectedNameSignCompany.CompanyId != selectedCompanyInformation.CompanyId)
				selectedNameSignCompany = selectedCompanyInformation;
			try
			{
				if (selectedNameSignCompany.BackgroundColor != null && selectedNameSignCompany.BackgroundColor.length() != 0)
				{
					if (selectedNameSignCompany.PassengerTextColor != null && selectedNameSignCompany.PassengerTextColor.equals(selectedNameSignCompany.BackgroundColor))
					{
						// When the passenger colour equals the background, contrast is forced: a
						// "000000" background becomes white with black company and button text,
						// and any other colour becomes black with white ones. PassengerTextColor
						// is left as is, and the company object itself is changed, so later calls
						// see the new values.
						if (selectedNameSignCompany.BackgroundColor.equals("000000"))
						{
							selectedNameSignCompany.BackgroundColor = "FFFFFF";
							selectedNameSignCompany.CompanyTextColor = "000000";
							selectedNameSignCompany.ButtonTextColor = "000000";
						}
						else
						{
							selectedNameSignCompany.BackgroundColor = "000000";
							selectedNameSignCompany.CompanyTextColor = "FFFFFF";
							selectedNameSignCompany.ButtonTextColor = "FFFFFF";
						}
					}
					rlMainBar.setBackgroundColor(android.graphics.Color.parseColor("#" + selectedNameSignCompany.BackgroundColor));
				}
				else
				// set default color
				{
					rlMainBar.setBackgroundColor(getResources().getColor(R.color.color_white));
				}
			}
			catch (Exception ex)
			{
				rlMainBar.setBackgroundColor(getResources().getColor(R.color.color_white));
				General.SendError(ex);
			}
			try
			{
				if (selectedNameSignCompany.CompanyTextColor != null && selectedNameSignCompany.CompanyTextColor.length() != 0)
					txvCompanyNameSign.setTextColor(Color.parseColor("#" + selectedNameSignCompany.CompanyTextColor));
				else
					txvCompanyNameSign.setTextColor(getResources().getColor(R.color.color_black));
			}
			catch (Exception e)
			{
				txvCompanyNameSign.setTextColor(getResources().getColor(R.color.color_black));
				General.SendError(e);
			}
			try
			{
				if (selectedNameSignCompany.PassengerTextColor != null && selectedNameSignCompany.PassengerTextColor.length() != 0)
				{
					txvFirstNameSign.setTextColor(Color.parseColor("#" + selectedNameSignCompany.PassengerTextColor));
					txvLastNameSign.setTextColor(Color.parseColor("#" + selectedNameSignCompany.PassengerTextColor));
				}
				else
				{
					txvFirstNameSign.setTextColor(getResources().getColor(R.color.color_black));
					txvLastNameSign.setTextColor(getResources().getColor(R.color.color_black));
				}
			}
			catch (Exception e)
			{
				txvFirstNameSign.setTextColor(getResources().getColor(R.color.color_black));
				txvLastNameSign.setTextColor(getResources().getColor(R.color.color_black));
				General.SendError(e);
			}
			setButtonColorByCompanySettings();
		}
		catch (Exception e)
		{
			General.SendError(e);
			rlMainBar.setBackgroundColor((getResources().getColor(R.color.color_white)));
		}

	}

	/**
	 * Uses the company's ButtonTextColor for all seven buttons, or the namesign_button_press
	 * resource when it is empty; any error paints them gray instead.
	 */
	private void setButtonColorByCompanySettings()
	{
		try
		{
			if ((selectedNameSignCompany != null && selectedNameSignCompany.ButtonTextColor == null) || selectedNameSignCompany.ButtonTextColor.length() == 0)
			{
				btnChangeCompanyName.setTextColor(getResources().getColor(R.drawable.namesign_button_press));
				btnChangeLogo.setTextColor(getResources().getColor(R.drawable.namesign_button_press));
				btnChangePassengerName.setTextColor(getResources().getColor(R.drawable.namesign_button_press));
				btnCloseNameSign.setTextColor(getResources().getColor(R.drawable.namesign_button_press));
				btnDisplayNameSign.setTextColor(getResources().getColor(R.drawable.namesign_button_press));
				btnSelectPassengerName.setTextColor(getResources().getColor(R.drawable.namesign_button_press));
				btnReverseColors.setTextColor(getResources().getColor(R.drawable.namesign_button_press));
			}
			else
			{
				btnChangeCompanyName.setTextColor(Color.parseColor("#" + selectedNameSignCompany.ButtonTextColor));
				btnChangeLogo.setTextColor(Color.parseColor("#" + selectedNameSignCompany.ButtonTextColor));
				btnChangePassengerName.setTextColor(Color.parseColor("#" + selectedNameSignCompany.ButtonTextColor));
				btnCloseNameSign.setTextColor(Color.parseColor("#" + selectedNameSignCompany.ButtonTextColor));
				btnDisplayNameSign.setTextColor(Color.parseColor("#" + selectedNameSignCompany.ButtonTextColor));
				btnSelectPassengerName.setTextColor(Color.parseColor("#" + selectedNameSignCompany.ButtonTextColor));
				btnReverseColors.setTextColor(Color.parseColor("#" + selectedNameSignCompany.ButtonTextColor));
			}
		}
		catch (Exception e)
		{
			General.SendError(e);
			btnChangeCompanyName.setTextColor(getResources().getColor(R.color.color_gray));
			btnChangeLogo.setTextColor(getResources().getColor(R.color.color_gray));
			btnChangePassengerName.setTextColor(getResources().getColor(R.color.color_gray));
			btnCloseNameSign.setTextColor(getResources().getColor(R.color.color_gray));
			btnDisplayNameSign.setTextColor(getResources().getColor(R.color.color_gray));
			btnSelectPassengerName.setTextColor(getResources().getColor(R.color.color_gray));
			btnReverseColors.setTextColor(getResources().getColor(R.color.color_gray));
		}
	}

	/**
	 * Downloads the selected company's landscape and portrait images into General.sPath for each
	 * orientation where General.ExistNameSignImages returns false. It then records the URLs and
	 * reloads on success. A failure message collected in doInBackground is shown as a toast
	 * instead of reloading.
	 */
	private class AsyncProcessDownloadImages extends AsyncTask<String, Long, Void>
	{
		String sError = "";

		@Override
		protected void onPreExecute()
		{
			try
			{
				General.LogTaskName(this);
				prgbJobRefresh.setVisibility(View.VISIBLE);
				// The selection is refreshed from _CompanyID here on the main thread, before
				// doInBackground reads its URLs.
				selectedNameSignCompany = General.GetNameSignCompany(_CompanyID);
			}
			catch (Exception e)
			{
				General.SendError(e);
			}
		}

		@Override
		protected void onProgressUpdate(Long... progress)
		{
		}

		@Override
		protected Void doInBackground(String... params)
		{
			try
			{
				boolean isFilloadingNeeded = false;
				// orientation 2 is landscape, 1 is portrait
				if (!General.ExistNameSignImages(selectedNameSignCompany.CompanyId, selectedNameSignCompany.LandscapeImageUrl, 2))
				{
					General.DeleteImage(selectedNameSignCompany.CompanyId, 2);
					// The extension comes from the URL's last four characters: ".png" becomes
					// "png", while "jpeg" has no dot and is used as is.
					String exteension = selectedNameSignCompany.LandscapeImageUrl.substring(selectedNameSignCompany.LandscapeImageUrl.length() - 4);
					if (exteension.contains("."))
						exteension = exteension.substring(1);
					General.saveImage(General.downloadFile(selectedNameSignCompany.LandscapeImageUrl), General.sPath, General.GetImageName(selectedNameSignCompany.CompanyId, 2, exteension), exteension);
					isFilloadingNeeded = true;
				}
				if (!General.ExistNameSignImages(selectedNameSignCompany.CompanyId, selectedNameSignCompany.PortraitImageUrl, 1))
				{
					General.DeleteImage(selectedNameSignCompany.CompanyId, 1);
					String exteension = selectedNameSignCompany.LandscapeImageUrl.substring(selectedNameSignCompany.LandscapeImageUrl.length() - 4);
					if (exteension.contains("."))
						exteension = exteension.substring(1);
					General.saveImage(General.downloadFile(selectedNameSignCompany.PortraitImageUrl), General.sPath, General.GetImageName(selectedNameSignCompany.CompanyId, 1, exteension), exteension);
					isFilloadingNeeded = true;
				}
				// The URLs are recorded only when at least one file was downloaded in this run.
				if (isFilloadingNeeded)
					General.SaveNameSignImagesWithURL(selectedNameSignCompany.CompanyId, selectedNameSignCompany.LandscapeImageUrl, selectedNameSignCompany.PortraitImageUrl);
			}
			catch (Exception ex)
			{
				General.SendError(ex);
				sError = ex.getMessage();
			}
			return (null);
		}

		@Override
		protected void onPostExecute(Void unused)
		{
			try
			{
				prgbJobRefresh.setVisibility(View.GONE);
				// sError stays empty on success; a non-empty message shows a toast and skips the
				// reload.
				if (sError.length() > 0)
				{
					General.ShowToastLong(btnChangeCompanyName.getContext(), "Image load failed:" + sError);
				}
				else
					reload();
			}
			catch (Exception ex)
			{
				General.SendError(ex);
			}
		}
	}

	/**
	 * Fetches a single image URL with drawableFromUrl and sets it as the main background, hiding
	 * the company text. When the result is null, it shows the company text and starts
	 * AsyncProcessDownloadImages, which saves both orientations and reloads.
	 */
	private class AsyncProcessDownloadCompanyBackgroundImage extends AsyncTask<String, Long, Drawable>
	{
		Drawable dblBackgroundImage = null;
		boolean blFailedToFindDrawable = false;

		@Override
		protected void onPreExecute()
		{
			General.LogTaskName(this);
		}

		@Override
		protected void onProgressUpdate(Long... progress)
		{
		}

		@Override
		protected Drawable doInBackground(String... urls)
		{
			String strLandscapeImageUrl = urls[0];
			try
			{
				// An exception sets blFailedToFindDrawable and leaves the result null, which
				// onPostExecute treats as a failed download.
				dblBackgroundImage = drawableFromUrl(strLandscapeImageUrl);
			}
			catch (Exception ex)
			{
				blFailedToFindDrawable = true;
				General.SendError(ex);
			}
			return dblBackgroundImage;
		}

		@Override
		protected void onPostExecute(Drawable dblBackgroundImage)
		{
			try
			{
				if (dblBackgroundImage != null)
				{
					if (General.SDK < 16)
						rlMainBar.setBackgroundDrawable(dblBackgroundImage);
					else
						rlMainBar.setBackground(dblBackgroundImage);
					txvCompanyNameSign.setVisibility(View.INVISIBLE);
				}
				else
				{
					txvCompanyNameSign.setVisibility(View.VISIBLE);
					new AsyncProcessDownloadImages().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
			catch (Exception ex)
			{
				General.SendError(ex);
			}
		}
	}

	/**
	 * ChangeLogo is the dialog id passed to showDialog and matched in onCreateDialog.
	 */
	public class ContextMenuItems
	{
		public static final int ChangeLogo = 1;
		public static final String CloseNameSign = "Close Name Sign";
	}
}
