/*
 * Shows the signed-in user's profile from the local database (name, university, email, formatted
 * phone number, balance, rating and photo) and lets the user replace or remove the photo or share
 * a promo code. A photo change starts in a chooser dialog, goes to the camera, the gallery or
 * Facebook, and then runs through onActivityResult, photoCaptured, addPhoto and setPhotoDetails.
 * setPhotoDetails stores the path under "currentUserImage" in shared preferences, updates the user
 * row and uploads the image through AccountServiceImpl, whose replies come back in response. The
 * promo flow goes from the referral button to savePromoCode, then a "PromoCodeSaved" bus event, a
 * confirmation dialog and a share chooser. init() has to run in onCreate before init(View) in
 * onCreateView, because the second one reads the activity, topUser and services set by the first.
 */
package com.zalrodor.kava.fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bolts.AppLinks;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.SignUpActivity;
import com.zalrodor.kava.activities.UserProfileActivity;
import com.zalrodor.kava.dao.Users;
import com.zalrodor.kava.dao.UsersDao;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.eventbus.KavaBus;
import com.zalrodor.kava.json.models.ProfileRequest;
import com.zalrodor.kava.json.models.SetProfileImageRequest;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.services.impl.AccountServiceImpl;
import com.zalrodor.kava.utils.Constants;
import com.zalrodor.kava.utils.FileUtils;
import com.zalrodor.kava.utils.MediaPath;
import com.zalrodor.kava.utils.Utilities;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.List;

/**
 * The one response(int) override receives the results that AccountServiceImpl reports through the
 * callback interfaces implemented here, and onClick serves only the referral button.
 */
public class ProfileViewFragment extends Fragment implements AccountServiceImpl.SetProfileImageCallback,AccountServiceImpl.GetUserprofileCallback,View.OnClickListener {
	// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	/**
	 * Name of the shared preferences file opened in init(View). The keys used here are
	 * "currentUserImage", "fbProfileImg" and "currentUserKeys".
	 */
	public static final String MY_PREFERENCES = "MyPrefs";
	/**
	 * Request code for the share chooser. onActivityResult finishes the host activity when a
	 * result arrives with this code.
	 */
	public static final int RES_CODE_NORMAL_SHARE = 500;
	/**
	 * Used instead of the normal code when a Facebook app can handle the share. onActivityResult
	 * has no case for it, so the activity stays open afterwards.
	 */
	public static final int RES_CODE_FB_SHARE = 600;
	// TODO: Rename and change types of parameters
	private String mParam1;
	private String mParam2;
	/**
	 * Created in init() before initFB registers the login callback on it. onActivityResult
	 * forwards every result to it so that login results reach that callback.
	 */
	CallbackManager callbackManager;

	UserProfileActivity userProfileActivity;

	private TextView profileUserName;
	private TextView universityName;
	private TextView emailID;
	private TextView mobileNumber;
	private ImageView profileImage;
	private Button send_ref_code_btn;
	private TextView profileAboutMe;
	private TextView overallBalanceAmount;
	ImageButton profileImageEditBtn;
	private Button edit_profile_btn;
	private Button edit_university_btn;
	RelativeLayout profileImageLayout;
	private OnFragmentInteractionListener mListener;
	private String resourcePath = null;
	/**
	 * Path of the camera temp file or the resolved gallery file that photoCaptured copies. A
	 * cancelled activity result clears it, and setPhotoDetails overwrites it.
	 */
	private String tempResourceRef = null;
	private String photoPath = null;
	private SharedPreferences sharedPreferences = null;
	/**
	 * Request codes are routed in onActivityResult. Capture and select results both go through
	 * photoCaptured.
	 */
	private final static int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	private final static int SELECT_IMAGE_ACTIVITY_REQUEST_CODE = 200;
	private final static int DELETE_IMAGE_ACTIVITY_REQUEST_CODE = 300;
	DatabaseManager databaseManager = null;
	private UsersDao usersDao = null;
	/**
	 * Both this and topUser come from getTopUser. This one has its profile image path changed and
	 * saved by setPhotoDetails, while topUser is reloaded in onResume and drawn by setView.
	 */
	private Users users = null;
	private Users topUser = null;
	private RatingBar profileUserRatingBar;
	private EditProfileFragment editProfileFragment;
	private PaymentMethodFragment paymentMethodFragment;
	private UniversityInfoFragment universityInfoFragment;
	private String resourceRef;
	SetProfileImageRequest setProfileImageRequest;
	private AccountServices accountServices;

	Menu menu;
	/**
	 * Set by promoAlert or shareTextUrl. shareTextUrl builds no share intent while this is null.
	 */
	String promoCode=null;

	Boolean isUniversityEdit=false;

	/**
	 * The two strings go into the arguments bundle and are read back in onCreate.
	 */
	public static ProfileViewFragment newInstance(String param1,
												  String param2) {
		ProfileViewFragment fragment = new ProfileViewFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	public ProfileViewFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
		init();
	}
	/**
	 * Casts the host to UserProfileActivity, so hosting this fragment in any other activity throws
	 * ClassCastException. callbackManager must exist before initFB registers its login callback on
	 * it.
	 */
	public void init(){
		userProfileActivity = (UserProfileActivity)getActivity();
		databaseManager=new DatabaseManager(userProfileActivity);
		callbackManager = CallbackManager.Factory.create();
		//allow network calls on the main thread
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		initFB();
		topUser = databaseManager.getTopUser();
		users = databaseManager.getTopUser();
		// This instance reports to the SetProfileImageCallback side. setView replaces it with one
		// wired for profile lookups.
		accountServices=new AccountServiceImpl((Context) getActivity(),(AccountServiceImpl.SetProfileImageCallback)this);
		// Registering lets promoAlert receive bus events. onDestroy unregisters it.
		KavaBus.getInstance().register(this);
		setHasOptionsMenu(true);
	}

	/**
	 * Binds the views and draws topUser, which init() loaded. Preferences are opened first because
	 * onCreateView reads "currentUserImage" right after this returns.
	 */
	public void init(View view){
		sharedPreferences = userProfileActivity.getSharedPreferences(MY_PREFERENCES,
				0);
		send_ref_code_btn = (Button) view.findViewById(R.id.send_ref_code_btn);
		edit_profile_btn = (Button) view.findViewById(R.id.edit_profile_btn);
		edit_university_btn = (Button) view.findViewById(R.id.edit_university_btn);
		profileImageLayout = (RelativeLayout) view.findViewById(R.id.profileImageLayout);
		profileImage = (ImageView) view.findViewById(R.id.editProfileImage);
		profileUserName = (TextView)view.findViewById(R.id.profileUserName);
		universityName = (TextView) view.findViewById(R.id.universityName);
		emailID = (TextView)view.findViewById(R.id.emailID);
		mobileNumber = (TextView)view.findViewById(R.id.mobileNumber);
		overallBalanceAmount = (TextView)view.findViewById(R.id.overallBalanceAmount);
		profileImageEditBtn = (ImageButton)view.findViewById(R.id.profileImageEditBtn);
		profileUserRatingBar=(RatingBar)view.findViewById(R.id.profileUserRatingBar);
		send_ref_code_btn.setOnClickListener(this);

		// One instance of each sub-screen is made per view creation. The edit profile button swaps
		// editProfileFragment into the profile container.
		editProfileFragment = new EditProfileFragment();
		paymentMethodFragment = new PaymentMethodFragment();
		universityInfoFragment = new UniversityInfoFragment();

		setView(topUser);
		initFB();
	}
	/**
	 * Each field is written only when its value is present, so a missing value leaves the view's
	 * current text in place. The call also starts a server request for the profile image, and the
	 * reply arrives in response.
	 */
	public void setView(Users user){
		if(user != null) {

			if (profileAboutMe != null && user.getAboutMe()!=null && !user.getAboutMe().equals("")) {
				profileAboutMe.setText(user.getAboutMe());
			}
			if ((user.getFirstName() != null || user.getLastName() != null)) {
				// The name shows the first name plus only the last name's initial. For example,
				// first "jane" and last "doe" give "jane d" before capitalizeFirstLetter runs, and
				// a null first name with last "Smith" gives just "S".
				String uname = user.getFirstName() != null ? user.getFirstName() + " " : "";
				if (user.getLastName() != null && !user.getLastName().equals("")) {
					uname += user.getLastName().substring(0, 1);
				}
				uname = Utilities.capitalizeFirstLetter(uname);
				profileUserName.setText(uname);
			}

			if ((user.getUniversityName() != null)) {
				universityName.setText(user.getUniversityName());
			}

			if ((user.getEmail() != null)) {
				emailID.setText(user.getEmail());
			}
			//Format the Mobile Number with dashes
			if(!(TextUtils.isEmpty(user.getMobileNumber()))){
				String mobNum;
				// Keeps only the last ten characters, so "+15551234567" becomes "5551234567" and
				// is shown as "555-123-4567". A value shorter than ten characters is never
				// displayed.
				if(user.getMobileNumber().length()>10 )
					 mobNum = user.getMobileNumber().substring(user.getMobileNumber().length()-10);
				else
					mobNum=user.getMobileNumber();
				if(mobNum.length()==10){
					mobNum = mobNum.substring(0, 3)+"-" + mobNum.substring(3, 6)+"-" + mobNum.substring(6);
					mobileNumber.setText(mobNum);
				}
			}

			Double overallBalance = user.getOverallBalance();
			if (overallBalance != null) {
				String overallBalanceText;
				// The Double is converted to a string and parsed back. "%.2f" then renders 12.5 as
				// "12.50", using the default locale's decimal separator.
				double balance = Double
						.parseDouble(overallBalance + "");

				overallBalanceText = String.format("%.2f", balance);
				overallBalanceAmount.setText(overallBalanceText);
			}else{
				overallBalanceAmount.setText("0");
			}

			float rating=0;
			if (user.getRating() != null) {
				rating = user.getRating().floatValue();
			}
			// A missing rating counts as zero, and a zero rating hides the bar rather than showing
			// empty stars.
			if(rating==0){
				profileUserRatingBar.setVisibility(View.GONE);
			}else{
				profileUserRatingBar.setVisibility(View.VISIBLE);
			}
			// Replaces accountServices so the image lookup reports through the
			// GetUserprofileCallback side, keyed by the user's server and client ids.
			accountServices=new AccountServiceImpl((Context) getActivity(),(AccountServiceImpl.GetUserprofileCallback)this);
			accountServices.getUserProfileImage(user.getServerUniqueId(),user.getClientUniqueId());
			profileUserRatingBar.setRating(rating);
		}
	}
	/**
	 * After a successful Facebook login, downloads the 150x150 profile picture with
	 * FileUtils.saveImage and adopts it as the profile photo. The path given to saveImage is also
	 * the path passed to setPhotoDetails and stored in preferences, just as the "Choose from
	 * Facebook" option does.
	 */
	public void initFB(){
		FacebookSdk.sdkInitialize(getContext());
		FacebookSdk.setIsDebugEnabled(true);
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						Profile profile = Profile.getCurrentProfile();
						if(profile!=null)
						{
							String profileUrl=profile.getProfilePictureUri(150, 150).toString();
							String ImgFolder = FileUtils.getAppRootPath();
							try {
								// Download the Facebook profile picture
								FileUtils.saveImage(profileUrl, ImgFolder);
								setPhotoDetails(ImgFolder);
								// sharedPreferences is set only in init(View), so this callback
								// needs the view to have been created.
								SharedPreferences.Editor editor = sharedPreferences.edit();
								editor.putString("currentUserImage", ImgFolder);
								editor.apply();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					@Override
					public void onCancel() {
					}
					@Override
					public void onError(FacebookException exception) {
					}
				});
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
										   Bundle savedInstanceState) {


		View view=inflater.inflate(R.layout.fragment_profile_view, container, false);
		// Inflate the layout for this fragment
		init(view);
		// Starts from the image path cached in preferences, or the default drawable when none is
		// stored. The server reply in response may redraw it later.
		String path = sharedPreferences.getString("currentUserImage", null);
		if (path != null && !path.equals("")) {
			profileImage.setImageBitmap(Utilities.loadPhoto(path));
		} else {
			profileImage.setImageResource(R.drawable.profile_img);
		}
		edit_profile_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.container_profile, editProfileFragment).addToBackStack(null)
						.commit();
			}
		});
		edit_university_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getContext(),SignUpActivity.class);
				intent.putExtra("isUniversityEdit",true);
				startActivity(intent);
			}
		});
		profileImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes request code 13, which is the code onRequestPermissionsResult matches
				// when a permission result comes back.
				if(Utilities.checkVersionPermission(userProfileActivity, 13,false,false,true)){
					selectImageDialog();
				} else{
					Utilities.showtoast("Please provide the permission to access camera and storage before you update your profile image", userProfileActivity);
				}

			}
		});
		profileImageEditBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Utilities.checkVersionPermission(userProfileActivity, 13,false,false,true)){
					selectImageDialog();
				} else{
					Utilities.showtoast("Please provide the permission to access camera and storage before you update your profile image", userProfileActivity);
				}
			}
		});
		return view;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
											 String[] permissions, int[] grantResults) {
		// Only the first grant result is checked. An empty array, which is what a cancelled
		// request gives, counts as a refusal and shows the dialog.
		switch (requestCode) {
			case 13: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// permission was granted, let the user pick a profile image.
					selectImageDialog();
				} else {
					AlertDialog alertDialog = Utilities.buildDialog(userProfileActivity,"Please provide the permission to access camera and storage before you update your profile image").create();
					alertDialog.show();
				}

				return;
			}
			default:
				break;
		}
	}

	// TODO: Rename method, update argument and hook method into UI event
	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}

	/**
	 * Opens the user's stored profile image in an external viewer, with the MIME type looked up
	 * from the file's extension. Any failure, such as a null path, is printed and ignored.
	 */
	private void previewFile(Users users) {
		try {
			String resourceRef=users.getProfileImagePath();
			FileUtils.getResourceNameNoExt(resourceRef);
			//Open the file in an appropriate app based on the file extension
			File file = new File(resourceRef);
			Uri uri = Uri.fromFile(file);
			String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
			String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
			Intent filePreviewIntent = new Intent(Intent.ACTION_VIEW);
			filePreviewIntent.setDataAndType(Uri.fromFile(file),mime);
			getActivity().startActivity(filePreviewIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A non-null argument becomes promoCode and clears Constants.promoCodeResults so the same
	 * result is not reused. The text is share_text_start + code + share_text_end, followed by the
	 * inbound app link target if there is one, otherwise the store link.
	 */
	private void shareTextUrl(String promoCodeResults) {
		 if(promoCodeResults!=null){
			 Constants.promoCodeResults=null;
			 promoCode=promoCodeResults;
		 }
		if(promoCode!=null){
			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			// Pre-Defined image
			Bitmap bm= BitmapFactory.decodeResource(getResources(),
					R.drawable.fb_share_img);
			// insertImage returns null if it fails, and then the share carries text with no image
			// stream.
			String url= android.provider.MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bm, "kavaShare", "shareImage");
			if (url != null)
				share.putExtra(Intent.EXTRA_STREAM, Uri.parse(url));
			share.setType("*/*");
			share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
			String promocodeText=getResources().getString(R.string.share_text_start)+" "+promoCode+" "+getResources().getString(R.string.share_text_end);
			String link =	"<a href=\"http://play.google.com/store/apps/details?id=com.zalrodor.kava\">http://play.google.com/store/apps/details?id=com.zalrodor.kava</a>";
			Uri targetUrl =
					AppLinks.getTargetUrlFromInboundIntent(userProfileActivity, getActivity().getIntent());
			if (targetUrl != null) {
				Log.i("Activity", "App Link Target URL: " + targetUrl.toString());
			}
			share.putExtra(Intent.EXTRA_SUBJECT, "Kava!");
			share.putExtra(Intent.EXTRA_HTML_TEXT, promocodeText+"\n" + Uri.parse(link));
			share.putExtra(Intent.EXTRA_TEXT, promocodeText+"\n" + Uri.parse(targetUrl==null?link:targetUrl.toString()));
			int rescode=RES_CODE_NORMAL_SHARE;
			// The loop stops at the first Facebook package found. For that case the promo text is
			// copied to the clipboard, the user is told by toast to paste it, and the request code
			// switches to RES_CODE_FB_SHARE.
			List<ResolveInfo> matches = getActivity().getPackageManager().queryIntentActivities(share, 0);
			for (final ResolveInfo info : matches) {
				if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
					share.putExtra(Intent.EXTRA_TEMPLATE, promocodeText);
					Utilities.showtoast("Paste the promo code on this screen to share on Facebook",getActivity());
					//set clipboard data
					ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("FBTEXT", promocodeText);
					clipboard.setPrimaryClip(clip);
					rescode=RES_CODE_FB_SHARE;
					new ShareLinkContent.Builder()
							.setContentTitle("KAVA")
							.setImageUrl(url == null ? null : Uri.parse(url))
							.setQuote("Im using Kava to buy and sell textbooks!Use Promo Code:"+promoCode+" and earn credit.")
							.setContentDescription("Im using Kava to buy and sell textbooks!Use Promo Code:"+promoCode+" and earn credit."+"\n")
							.setContentUrl(Uri.parse(targetUrl==null?link:targetUrl.toString()))
							.build();
					break;
				}
			}
			startActivityForResult(Intent.createChooser(share, "Share Kava Promocode for up to $10 in credit!"),rescode);
		}
	}

	/**
	 * Shows the Facebook share dialog, hosted by this fragment, with the given link and the
	 * current promoCode in the quote and description.
	 */
	public void setupFacebookShareIntent(String link) {
		FacebookSdk.sdkInitialize(getContext());
		ShareDialog shareDialog=new ShareDialog(this);

		ShareLinkContent linkContent = new ShareLinkContent.Builder()
				.setContentTitle("KAVA")
				.setQuote("Im using Kava to buy and sell textbooks!Use Promo Code:"+promoCode+" and earn credit.")
				.setContentDescription("Im using Kava to buy and sell textbooks!Use Promo Code:"+promoCode+" and earn credit."+"\n")
				.setContentUrl(Uri.parse(link))
				.build();
		shareDialog.show(linkContent);
	}
	/**
	 * Dispatches on the label text, so each string in items must match its case label exactly.
	 */
	public void selectImageDialog(){
		final CharSequence[] items = {"Take Photo", "Choose from Library",
				"Choose from Facebook", "Delete Photo", "Cancel" };
		AlertDialog.Builder builder = new AlertDialog.Builder(userProfileActivity);
		builder.setTitle("Add Photo!");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				switch (items[item].toString()) {

					case "Take Photo":
						//Capture a photo with the camera
						try {
							Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// The temp file's path is stored in tempResourceRef and on users
							// before launch. When the camera returns no data Uri, photoCaptured
							// falls back to that file.
							File outputFile = File.createTempFile("profileImage", ".jpg", FileUtils.getRootDirectory());
							tempResourceRef = outputFile.getAbsolutePath();
							Uri fileUri = Uri.fromFile(outputFile);
							resourceRef=tempResourceRef;
							if(users!=null)
								users.setProfileImagePath(resourceRef);
							cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
							startActivityForResult(cameraIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
						} catch (IOException e) {
							e.printStackTrace();
						}
						break;
					case "Choose from Library":
						// The gallery returns a content Uri in the result. photoCaptured resolves
						// it to a file path.
						Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT,null);
						galleryIntent.setType("image/*");
						galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
						startActivityForResult(Intent.createChooser(galleryIntent, "Select File"), SELECT_IMAGE_ACTIVITY_REQUEST_CODE);
						break;
					case "Choose from Facebook":
						// The Facebook option needs the network. Offline, it shows the error and
						// does nothing else.
						if(!Utilities.isConnected(userProfileActivity)){
							Utilities.showConnectivityError(userProfileActivity);
							break;
						}
						if(isLoggedIn()){
							// With a current token, the picture is downloaded at once. Otherwise a
							// login is started, and initFB's success callback performs the same
							// download afterwards.
							String profileUrl=Profile.getCurrentProfile().getProfilePictureUri(150, 150).toString();
							String ImgFolder = FileUtils.getAppRootPath();
							try {
								// Download the Facebook profile picture
								FileUtils.saveImage(profileUrl, ImgFolder);
								setPhotoDetails(ImgFolder);
								SharedPreferences.Editor editor = sharedPreferences.edit();
								editor.putString("currentUserImage", ImgFolder);
								editor.apply();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							LoginManager.getInstance().logInWithReadPermissions(ProfileViewFragment.this, Arrays.asList("public_profile"));
						}
						break;
					case "Delete Photo":
						// Removing goes through setPhotoDetails(null). That shows the default
						// drawable and uploads the request with a null file.
						setPhotoDetails(null);
						dialog.dismiss();
						break;
					case "Cancel":
						dialog.dismiss();
						break;
					default:
						break;
				}
			}
		});
		builder.show();
		Thread background = new Thread() {
			@Override
			public void run() {
				try {
					// Thread will sleep for 3 seconds
					sleep(3 * 1000);

				} catch (Exception e) {

				}
			}
		};
		// start thread
		background.start();

	}

	/**
	 * True whenever any current access token exists. Expiry is not checked here.
	 */
	public boolean isLoggedIn() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		return accessToken != null;
	}
	/**
	 * Offers the gallery picker with the camera as an extra choice in one chooser. Either result
	 * comes back under the capture request code.
	 */
	public void takePhoto(){
		try {
			Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
			galleryIntent.setType("image/*");
			galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File outputFile = File.createTempFile("profileImage", ".jpg", FileUtils.getRootDirectory());
			tempResourceRef = outputFile.getAbsolutePath();
			Uri fileUri = Uri.fromFile(outputFile);
			resourceRef=tempResourceRef;
			if(users!=null)
				users.setProfileImagePath(resourceRef);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			Intent chooser = new Intent(Intent.ACTION_CHOOSER);
			chooser.putExtra(Intent.EXTRA_INTENT, galleryIntent);
			chooser.putExtra(Intent.EXTRA_TITLE, "Select Photo");
			Intent[] intentArray = { cameraIntent };
			chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
			startActivityForResult(chooser, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reloads the top user from the database on each resume, so changes saved while away are
	 * redrawn, and each resume also sends a new image lookup to the server.
	 */
	@Override
	public void onResume() {

		userProfileActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		userProfileActivity.getSupportActionBar().setHomeButtonEnabled(true);
		topUser=databaseManager.getTopUser();
		setView(topUser);
		userProfileActivity.getSupportActionBar().setTitle("My Profile");
		if(isUniversityEdit){
			isUniversityEdit=false;
			getActivity().finish();
		}
		super.onResume();
	}

	/**
	 * A data Uri means the picture came from the gallery. Its file path is found by trying three
	 * MediaPath helpers in order, moving to the next on null or exception. With no Uri, the camera
	 * temp file in tempResourceRef is used. Decoding bounds only reads the header, which checks
	 * that the file is an image before it is copied.
	 */
	private void photoCaptured(Intent intent) {
		try {

			String tempResourceRef=this.tempResourceRef;
			//Setting options for decoding bitmap.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			//If photo is selected, check it is corrupt.
			if((intent != null) && (intent.getData() != null)) {
				Uri selectedimg = intent.getData();
				String realPath = null;
				try {
					//Get real path of the selected photo.
					realPath = MediaPath.getRealPathFromURI_BelowAPI11(userProfileActivity, selectedimg);
					if (realPath == null) {
						realPath = MediaPath.getRealPathFromURI_API11to18(userProfileActivity, selectedimg);
						if (realPath == null) {
							realPath = MediaPath.getRealPathFromURI_API19(userProfileActivity, selectedimg);
						}
					}
				} catch (Exception e) {
					try {
						realPath = MediaPath.getRealPathFromURI_API11to18(userProfileActivity, selectedimg);
						if (realPath == null) {
							realPath = MediaPath.getRealPathFromURI_API19(userProfileActivity, selectedimg);
						}
					} catch (Exception e1) {
						try {
							realPath = MediaPath.getRealPathFromURI_API19(userProfileActivity, selectedimg);
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}

				}
				if (realPath != null) {
					// Pointing the field at the gallery file makes addPhoto copy that file instead
					// of the camera temp path.
					this.tempResourceRef=realPath;
					File file = new File(realPath);
					BitmapFactory.decodeFile(file.getPath(), options);
				}
			} else {
				File tempFile = new File(this.tempResourceRef);
				if (tempFile.exists()) {
					BitmapFactory.decodeFile(this.tempResourceRef, options);
				}
			}
			// If the file is missing or not decodable, outMimeType stays null and the current
			// photo is left unchanged.
			if ((options.outMimeType != null) && (!options.outMimeType.equals(""))) {
				try {
					String path = addPhoto(this.tempResourceRef);
					setPhotoDetails(path);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//Copy the selected photo to the profile image file
	private String addPhoto(String resourcePath) throws Exception {
		File file = new File(resourcePath);
		File fullImage = new File(FileUtils.getRootDirectory() + File.separator + "profileImage.jpg");
		if(fullImage.exists()){
			fullImage.delete();
		}
		String name=FileUtils.getResourceName(resourcePath);
		//Copy the File to profileImage.jpg.
		fullImage.createNewFile();
		FileInputStream inStream = new FileInputStream(file);
		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(fullImage);
			FileChannel inChannel = inStream.getChannel();
			FileChannel outChannel = outStream.getChannel();
			// Copies the whole source, from position 0 to its size, through file channels in one
			// call. The finally block closes both streams even if the copy throws.
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} finally {
			inStream.close();
			if (outStream != null)
				outStream.close();
		}
		if(name.startsWith("profileImage")){
			FileUtils.deleteFile(file);
		}
		photoPath=fullImage.getAbsolutePath();
		return photoPath;
	}
	/**
	 * Main update step for a new or removed photo. It redraws the view, uploads when stored user
	 * keys exist, stores the path in three fields and in "currentUserImage", and writes the path
	 * to the user row. A null path means the photo was removed.
	 */
	private void setPhotoDetails(String path) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		File file=null;
		if(path==null){
			profileImage.setImageResource(R.drawable.profile_img);
			// Putting null removes the key, so response no longer falls back to an old Facebook
			// image.
			editor.putString("fbProfileImg", path);
		}else{
			profileImage.setImageBitmap(Utilities.loadPhoto(path));
			file= new File(path);
			if (file.exists()) {

			}
		}
		String keys=sharedPreferences.getString("currentUserKeys", null);
		if(keys!=null) {
			Gson gson = new Gson();
			// "currentUserKeys" holds JSON that maps onto the upload request. If it is absent, no
			// upload is sent, but the local state is still updated.
			setProfileImageRequest = gson.fromJson(keys, SetProfileImageRequest.class);
			setProfileImageRequest.setImageFile(file);
			accountServices = new AccountServiceImpl((Context) getActivity(),(AccountServiceImpl.SetProfileImageCallback)this);
			accountServices.setUserProfileImage(setProfileImageRequest);
		}
		tempResourceRef=path;
		resourceRef=path;
		photoPath=resourceRef;
		editor.putString("currentUserImage",resourceRef);
		editor.apply();
		if(users!=null) {
			users.setProfileImagePath(tempResourceRef);
			databaseManager.updateUser(users);
		}
	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must implement the listener, otherwise attaching throws.
		if (context instanceof OnFragmentInteractionListener) {
			mListener = (OnFragmentInteractionListener) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}
	@Override
	public void onDestroy() {
		// Pairs with the register call in init(), so the bus stops delivering to this fragment
		// once it is destroyed.
		KavaBus.getInstance().unregister(this);
		super.onDestroy();
	}
	/**
	 * Only code 4 adopts Constants.currentUserImage, and only when it is non-empty and topUser
	 * exists. Every other case falls back to the saved "fbProfileImg" path, uploading it with
	 * setFacebookImg when user keys are stored. The photo is redrawn only when one of these paths
	 * was found.
	 */
	@Override
	public void response(int responseCode) {
		String profileImgpath=null;
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if(responseCode==1){
			Log.e("test","test");
		}else if(responseCode==2){
		}else if(responseCode==4){
			String imgPath=Constants.currentUserImage;
			if(imgPath!=null && !imgPath.equals("")){
				if(topUser!=null){
					editor.putString("currentUserImage",Constants.currentUserImage);
					profileImgpath=imgPath;
				}
			}
		}
		if(profileImgpath==null){
			String pt=sharedPreferences.getString("fbProfileImg",null);
			if(!TextUtils.isEmpty(pt)){
				editor.putString("currentUserImage",pt);
				profileImgpath=pt;
				File file= new File(pt);
				String userKeys=sharedPreferences.getString("currentUserKeys",null);
		 if(userKeys!=null) {
					Gson gson = new Gson();
					SetProfileImageRequest setProfileImageRequest = gson.fromJson(userKeys, SetProfileImageRequest.class);
					setProfileImageRequest.setImageFile(file);
					accountServices = new AccountServiceImpl((Context) getActivity(),(AccountServiceImpl.SetProfileImageCallback)this);
					accountServices.setFacebookImg(setProfileImageRequest);
				}
			}
		}
		// apply updates the in-memory preferences immediately, so the runnable below reads the new
		// "currentUserImage".
		editor.apply();
		final String finalProfileImgpath = profileImgpath;

		if(finalProfileImgpath!=null) {
			// Posted with runOnUiThread so the ImageView is updated on the main thread, whichever
			// thread calls response.
			userProfileActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String path = sharedPreferences.getString("currentUserImage", null);
					if(!TextUtils.isEmpty(path)){
						profileImage.setImageBitmap(Utilities.loadPhoto(path));
					}else{
						profileImage.setImageResource(R.drawable.profile_img);
					}
				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.send_ref_code_btn:
				// Asks the server to save a promo code for the stored user ids. The outcome comes
				// back as the bus event handled in promoAlert.
				ProfileRequest pr = Utilities.getUserKeys(getActivity());
				accountServices =new AccountServiceImpl(getActivity());
				accountServices.savePromoCode(pr.getServerUniqueId(),pr.getClientUniqueId());
				break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding comes before the cancel check so that Facebook login results reach the
		// callback registered in initFB.
		callbackManager.onActivityResult(requestCode, resultCode, data);
		// A cancelled result drops the pending image path and skips every request code.
		if(resultCode==Activity.RESULT_CANCELED){
			tempResourceRef=null;
			return;
		}
		switch (requestCode){
			case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
				photoCaptured(data);
				break;
			case SELECT_IMAGE_ACTIVITY_REQUEST_CODE:
				photoCaptured(data);
				break;
			case DELETE_IMAGE_ACTIVITY_REQUEST_CODE:
				setPhotoDetails(null);
				profileImage.setImageBitmap(null);
				break;
			case RES_CODE_NORMAL_SHARE:
				getActivity().finish();
				break;
		}
	}

	/**
	 * Otto subscriber for String events. Only "PromoCodeSaved" starts the share flow, using the
	 * code left in Constants.promoCodeResults.
	 */
	@Subscribe
	public void promoAlert(String promoAlert){
		if(promoAlert.equals("PromoCodeSaved")){
			promoCode = 	Constants.promoCodeResults;
			showShareDialog(Constants.promoCodeResults);
		}
	}

	/**
	 * The positive button hands the code to shareTextUrl. The button can only be recolored after
	 * show(), because getButton has no button before then.
	 */
	public void showShareDialog(String promocodeResult){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setMessage("Share Kava Promocode for up to $10 in credit!");
		alertDialogBuilder.setPositiveButton("Awesome", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				shareTextUrl(promocodeResult);
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
		alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getActivity().getResources().getColor(R.color.tableHeaderGreen));
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// This callback runs because init() calls setHasOptionsMenu(true). The activity's inflater
		// fills the menu.
		this.menu=menu;
		getActivity().getMenuInflater().inflate(R.menu.activity_home_menu,menu);
	}
	/**
	 * Contract checked in onAttach and invoked by onButtonPressed.
	 */
	public interface OnFragmentInteractionListener {
		// TODO: Update argument type and name
		void onFragmentInteraction(Uri uri);
	}
}
