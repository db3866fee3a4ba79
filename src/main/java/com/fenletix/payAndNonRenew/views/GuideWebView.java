package com.fenletix.payAndNonRenew.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenletix.payAndNonRenew.WebViewActivity;
import com.fenletix.payAndNonRenew.ScreenIntent;
import com.fenletix.payAndNonRenew.model.ScreenDescriptor;
import com.fenletix.payAndNonRenew.content.AppPreferences;
import com.fenletix.payAndNonRenew.content.ContentStoreHolder;

/**
 * Local implementation of {@link WebView} to enable changes to the default WebView configuration.
 */
public class GuideWebView extends WebView {
	/**
	 * Set by loadUrlWithHighlight and read in onPageFinished. Nothing here clears them, so every
	 * later page finish applies them again.
	 */
	String jumpToAnchor, highlightText;
	
	public GuideWebView(final Context context) {
		super(context);
		// Every constructor calls initSettings, so views built in code and from XML get the same
		// configuration.
		initSettings();
	}
	
	public GuideWebView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initSettings();
	}
	
	public GuideWebView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initSettings();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initSettings() {
        //initialize the view's settings
    	setInitialScale(0);		//sets initial zoom to 0 (scale-to-fit)
    	//register a client to handle loading and external links
    	setWebViewClient(new GuideWebViewClient());
    	//enable zoom controls and JavaScript
    	final WebSettings settings = getSettings();
    	settings.setSupportZoom(true);
    	settings.setBuiltInZoomControls(true);
    	settings.setJavaScriptEnabled(true);		//enable for interactive features
    	settings.setDomStorageEnabled(true);		//enable local storage for interactive features
    	// allow pages loaded from file URLs to access other file URLs (Android 4.1+)
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
		    // Universal access is off while file-to-file access is on. Local pages can read other
		    // local files, but not content from other origins. Both setters exist only from API
		    // 16.
		    settings.setAllowUniversalAccessFromFileURLs(false);
		    settings.setAllowFileAccessFromFileURLs(true);
	    }
		
	}
	
	/**
	 * WebView load override to process singular calculators index html
	 */
	@Override
	public void loadUrl(String url) {
		String newUrl = url;
		// Only a URL ending in "calculators-list" is rewritten, e.g. ".../calculators-list"
		// becomes ".../calculators-list.html". URLs already ending in ".html" pass unchanged.
		if (url.endsWith("calculators-list"))
			newUrl = url + ".html";
		super.loadUrl(newUrl);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
	    InputConnection connection = super.onCreateInputConnection(outAttrs);
	    // allow decimal input in numeric fields
	    if ((outAttrs.inputType & InputType.TYPE_CLASS_NUMBER) == InputType.TYPE_CLASS_NUMBER) {
	        // The flag is added after super has filled outAttrs, so it changes the returned input
	        // type, letting numeric fields accept a decimal point.
	        outAttrs.inputType |= InputType.TYPE_NUMBER_FLAG_DECIMAL;
	    }

	    return connection;
	}

	
	/**
	 * This calls super.loadUrl directly, so the calculators-list rewrite in loadUrl does not apply
	 * here.
	 */
	public void loadUrlWithHighlight(String url, String _jumpToAnchor, String _highlightText) {
		//record the highlight and anchor information, for use in WebViewClient
		jumpToAnchor = _jumpToAnchor;
		highlightText = _highlightText;
		
		//load the URL
		super.loadUrl(url);
	}


	private static class GuideWebViewClient extends WebViewClient {
		/**
		 * When the page is done loading, jumps to the requested anchor, highlights the requested
		 * words and passes the user name to the page's scripts.
		 */
		@Override
		public void onPageFinished(final WebView view, final String url) {
			super.onPageFinished(view, url);
			//instantiate web view (for later casting) and app preferences
			final GuideWebView guideWebView = (GuideWebView) view;
			final AppPreferences appPreferences = AppPreferences.getInstance(view.getContext());
			//jump to specific anchor, if specified
			if (guideWebView.jumpToAnchor != null) {
				// The page must define jumpTo. The anchor is escaped because it is placed inside a
				// single-quoted literal.
				view.loadUrl("javascript:jumpTo('" + escapeForJavascript(guideWebView.jumpToAnchor) + "');");
			}
			//highlight each word we have, if any
			if (guideWebView.highlightText != null) {
				// Splitting on single spaces means repeated spaces yield empty strings, and those
				// are highlighted like any other word.
				final String[] highlightWords = guideWebView.highlightText.split(" ");
				for (String word : highlightWords) {
					view.loadUrl("javascript:uiWebview_HighlightAllOccurencesOfString('" + escapeForJavascript(word) + "')");
				}
			}
			//load additional javascript variables
			final String username = appPreferences.getUsername();
			if(username != null) {
				// The username goes inside single quotes, which is why it is escaped first.
				String javascript = "window.userContext = {}; window.userContext.username = '%s'; if (typeof initUserModules == 'function') initUserModules();";
				String userscript = String.format(javascript, escapeForJavascript(username));
				// evaluateJavascript exists only from API 19. Older devices run the same script as
				// a javascript: URL.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					guideWebView.evaluateJavascript(userscript, null);
				} else {
					guideWebView.loadUrl(String.format("javascript:%s", userscript));
				}
			}
		}

		/**
		 * Escapes a value for use inside a single-quoted JavaScript string literal.
		 */
		private static String escapeForJavascript(final String value) {
			// Backslashes must be doubled before quotes are escaped. Otherwise the backslash added
			// for each quote would be doubled too. Example: a'b becomes a\'b.
			return value.replace("\\", "\\\\").replace("'", "\\'");
		}

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
			// Returning true means the WebView never loads these links itself. Only the
			// calculators-list file link returns false and loads in place. Unlisted schemes are
			// ignored.
			boolean rv = true;
			final Context context = view.getContext();
			final Uri uri = Uri.parse(url);
			Log.i("Guide Web View", url);
			switch(uri.getScheme()) {
			case "http":
			case "https":
				Uri newUri = uri;
				//include tablets, but not phones, in viewing PubMed link in web view
				Configuration config = context.getResources().getConfiguration();
				// Screens smaller than xlarge get the mobile PubMed path. Only URLs starting with
				// that exact http prefix are rewritten.
				if (!config.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_XLARGE))
					newUri = Uri.parse(url.replace("http://www.ncbi.nlm.nih.gov/pubmed", "http://www.ncbi.nlm.nih.gov/m/pubmed"));
				final Intent httpIntent = new Intent(Intent.ACTION_VIEW, newUri);
				// With no activity able to view the link, the click is dropped instead of
				// throwing.
				if (httpIntent.resolveActivity(context.getPackageManager()) != null) {
					context.startActivity(httpIntent);
				}
				break;
			case "mailto":
				// Everything after "mailto:", including any query part, becomes the recipient
				// extra.
				final String address = uri.getSchemeSpecificPart();
				final Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
				mailIntent.setType("text/plain");
				mailIntent.setData(uri);
				mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
				// As with web links, the click is dropped when no app can send the mail.
				if (mailIntent.resolveActivity(context.getPackageManager()) != null) {
					context.startActivity(mailIntent);
				}
				break;
			case "file":
				// calculators-list.html loads inside this view. Every other file link opens a
				// separate screen.
				if (uri.getLastPathSegment().equals("calculators-list.html"))
					return false;
				String asset = uri.getLastPathSegment();
				// A bare name such as "dosing" becomes "dosing.html" before the content store
				// lookup.
				if (!asset.endsWith(".html"))
					asset = asset + ".html";
				final String jumpTo = uri.getFragment();

				final ScreenDescriptor sd = ContentStoreHolder.getStore().getItemByFilename(asset);
				// Files missing from the content store open in the generic viewer titled "Quick
				// Reference", and the fragment is not passed on.
				if (sd == null) {
					Intent intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("com.fenletix.payAndNonRenew.title", "Quick Reference");
					intent.putExtra("com.fenletix.payAndNonRenew.fileName", asset);
					context.startActivity(intent);
				}
				else {
					Intent launchScreenIntent = new ScreenIntent(context, sd);
					// The anchor is passed only when the link has a non-empty fragment.
					if(!TextUtils.isEmpty(jumpTo)) {
						launchScreenIntent.putExtra("com.fenletix.payAndNonRenew.jumpTo", jumpTo);
					}
					context.startActivity(launchScreenIntent);
				}
				break;
			default:
				break;
			}
			return rv;
		}
	}
}
