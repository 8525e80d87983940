/*
 * Shows a paged, pull-to-refreshable list of RSS items for the group child selected in the hosting
 * activity, under a header styled by settings that arrive with the first page. refresh(), a pull,
 * or reaching the bottom in onScroll asks VideoSDK for a page and passes this fragment as the
 * listener, and onFetch merges each answer into the shared content list that the inner adapter
 * renders. currentPage, loading and complete are the paging state that all of these paths read and
 * reset. Tapping a row opens a detail screen with the item serialized as JSON, or shares its title
 * and URL on Facebook or Twitter, logging in first when needed.
 */
package com.dalmevex.android.todovision.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bfm.common.Constants;
import com.bfm.dialogs.ProgressDialogFragment;
import com.bfm.listeners.RssFetchListener;
import com.bfm.model.AdClientResponse;
import com.bfm.model.RSSListingResponse;
import com.bfm.model.RSSSettings;
import com.bfm.model.RssContent;
import com.bfm.model.Status;
import com.bfm.sdk.VideoSDK;
import com.bfm.twitter.TwitterAuthListener;
import com.bfm.twitter.TwitterTask;
import com.bfm.util.ParseUtil;
import com.bfm.util.Utils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalmevex.android.todovision.R;
import com.dalmevex.android.todovision.RSSDetail;
import com.dalmevex.common.AndroidUtils;
import com.dalmevex.common.FaceBook.FaceBookTask;
import com.dalmevex.common.FaceBook.FacebookListner;
import com.dalmevex.common.FaceBook.SessionEvents;
import com.mopub.mobileads.MoPubView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements the scroll callback for paging, RssFetchListener for fetch results, and the login and
 * progress-dialog callbacks used while sharing.
 */
public class RSSFragment extends GenericFragment implements AbsListView.OnScrollListener, RssFetchListener,
		SessionEvents.AuthListener, DialogTask, FacebookListner
{

	private ProgressBar contentProgressBar;
	private ImageView header_image;
	private PullToRefreshListView listView;
	/**
	 * Holds this fragment so that anonymous listeners and the adapter can pass it to VideoSDK, to
	 * the share tasks and as the rows' click listener.
	 */
	private RSSFragment instance;
	private MoPubView mAdView;
	/**
	 * Image options shared by the header icon and header background loads: cached in memory and on
	 * disc, fading in over 100 ms.
	 */
	DisplayImageOptions options;

	// EMPTY VIEW
	private RelativeLayout emptyLayout = null;
	private TextView emptyLayout_textview = null;
	/**
	 * Taken from the first page of each successful fetch and attached to an item just before it is
	 * opened in the detail screen.
	 */
	RSSSettings rssSettings = null;

	// Paging
	private int rpp = 10;
	/**
	 * Footer view inflated once, added by onScroll while a later page loads and removed again in
	 * onFetch.
	 */
	View footerView = null;
	/**
	 * One-based number of the page last requested. onFetch rolls it back by one when a later page
	 * fails.
	 */
	private int currentPage = 1;
	/**
	 * True from a paging request until its onFetch, so that further scroll events do not request
	 * more pages meanwhile.
	 */
	private boolean loading = false;
	/**
	 * Set when a later page comes back empty. It stops paging until refresh, a pull or clean
	 * resets it.
	 */
	private boolean complete = false;

	private View rss_list_header;

	TextView rss_header_text = null;
	private TextView header_title = null;

	private VideoListingAdaptor videoListingAdaptor = null;

	/**
	 * Passed to the Facebook connector before a login starts.
	 */
	private FacebookListner facebookListner = null;

	/**
	 * Items shown in the list, in fetch order. The adapter reads it directly, so every change must
	 * be followed by notifyDataSetChanged.
	 */
	private List<RssContent> content = new ArrayList<RssContent>();

	/**
	 * Builds the views only when the activity's appInfo is loaded. Otherwise it shows the splash
	 * screen, and the view fields stay null.
	 */
	@Override
	public void initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		instance = this;
		hasHeader = true;
		facebookListner = this;

		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(false).cacheInMemory(true)
				.cacheOnDisc(true).resetViewBeforeLoading(false)
				.displayer(new FadeInBitmapDisplayer(100)).build();

		mView = inflater.inflate(R.layout.rss_listing_fragment, container, false);
		if (baseActivity.appInfo != null)
		{
			setupViews();
		}
		else
		{
			baseActivity.showSplash();
		}
		loadColors();
	}

	/**
	 * Finds the views, adds the RSS header and prepares the loading footer, then wires the
	 * adapter, the scroll listener and the pull-to-refresh listener. A banner ad loads when the ad
	 * config allows it.
	 */
	private void setupViews()
	{
		contentProgressBar = (ProgressBar) findViewById(R.id.twitter_content_progressbar);

		listView = (PullToRefreshListView) findViewById(R.id.video_listing_list);

		// Inflating with the list as parent but without attaching gives the header the list's
		// layout params. addHeaderView below actually adds it.
		rss_list_header = getActivity().getLayoutInflater().inflate(R.layout.rss_list_header,
				listView.getRefreshableView(), false);
		rss_header_text = (TextView) rss_list_header.findViewById(R.id.rss_header_text);

		top_layout = rss_list_header.findViewById(R.id.top_layout);
		rss_header_main = rss_list_header.findViewById(R.id.rss_header_main);

		rss_header_place = (ImageView) rss_list_header.findViewById(R.id.rss_header_place);
		if (baseActivity.appInfo != null)
		{
			AndroidUtils.setBackgroud(baseActivity.appInfo.getAndroidUI().get("header_background"),
					rss_header_main);
		}
		header_image = (ImageView) rss_list_header.findViewById(R.id.rss_header_image);

		footerView = getActivity().getLayoutInflater().inflate(R.layout.footer, listView.getRefreshableView(), false);
		TextView textView = (TextView) footerView.findViewById(R.id.footer_textView);
		textView.setText("Loading more posts");

		// The header becomes a row of the list, so it is counted in the totalItemCount that
		// onScroll receives.
		listView.addHeaderView(rss_list_header);

		videoListingAdaptor = new VideoListingAdaptor();
		emptyLayout = (RelativeLayout) findViewById(R.id.video_listing_fragment_empty);
		emptyLayout_textview = (TextView) findViewById(R.id.video_listing_fragment_empty_text);
		listView.setAdapter(videoListingAdaptor);

		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// A pull resets paging but leaves the old items on screen. onFetch clears them
				// only when page 1 returns items.
				currentPage = 1;
				complete = false;
				VideoSDK.getInstance(baseActivity).getRSSContent(instance, currentPage, rpp,
						baseActivity.selectedGroupChild.getContentId().toString());
			}
		});

		header_title = (TextView) findViewById(R.id.header_title);
		AdClientResponse adClientResponse = VideoSDK.getInstance(baseActivity).getADConfig();
		// The ad loads only when the config exists, ads are enabled, and a banner exists and is
		// enabled. Otherwise mAdView stays null, which onDestroyView checks.
		if (adClientResponse != null && adClientResponse.getAdStatus() == Status.ENABLED
				&& adClientResponse.getBanner() != null
				&& adClientResponse.getBanner().getStatus() == Status.ENABLED)
		{
			mAdView = (MoPubView) findViewById(R.id.ad_view);
			mAdView.setAdUnitId(adClientResponse.getBanner().getId());
			mAdView.loadAd();
		}
	}

	@Override
	public void onDestroyView()
	{
		// Releases the banner before the fragment's view goes away.
		if (mAdView != null)
		{
			mAdView.destroy();
		}
		super.onDestroyView();
	}

	/**
	 * When groups are loaded, it fetches only if the list is empty, so returning to the screen
	 * keeps the pages already loaded. Without groups it shows the splash screen.
	 */
	@Override
	public void onResume()
	{
		if (baseActivity.groups != null)
		{
			header_title.setText(baseActivity.selectedGroupChild.getName());
			if (content.isEmpty())
			{
				refresh();
			}
			else
			{
				contentProgressBar.setVisibility(View.GONE);
			}
		}
		else
		{
			baseActivity.showSplash();
		}
		super.onResume();
	}

	/**
	 * Resets items and paging without notifying the adapter and without fetching.
	 */
	public void clean()
	{
		content.clear();
		currentPage = 1;
		complete = false;
	}

	/**
	 * Does nothing when no group child is selected. Otherwise it empties the list, greys the
	 * header, requests page 1 and logs an "RSS" page view for the channel.
	 */
	@Override
	public void refresh()
	{
		if (baseActivity.selectedGroupChild != null)
		{
			updateChannelName();
			emptyLayout.setVisibility(View.GONE);
			contentProgressBar.setVisibility(View.VISIBLE);
			content.clear();
			complete = false;
			currentPage = 1;
			// Notifies straight after clearing, so the adapter's count matches the empty list
			// before the new page arrives.
			videoListingAdaptor.notifyDataSetChanged();
			resetHeader();
			VideoSDK.getInstance(baseActivity).getRSSContent(instance, currentPage, rpp, baseActivity.selectedGroupChild.getContentId().toString());
			VideoSDK.getInstance(baseActivity).eventPageTracker("RSS",baseActivity.selectedGroupChild.getName());
		}
	}

	public void updateChannelName()
	{
		header_title.setText(baseActivity.selectedGroupChild.getName());
	}

	/**
	 * Blanks the header icon, title and background image and applies a grey colour until
	 * handleRssSettings styles the header for the new feed.
	 */
	private void resetHeader()
	{
		header_image.setImageDrawable(null);
		rss_header_text.setText("");
		rss_header_place.setImageDrawable(null);

		AndroidUtils.setBackgroud("#b7b6b6", top_layout);

		listView.setBackgroundColor(Color.parseColor("#b7b6b6"));
	}

	/**
	 * Detaching and reattaching the same fragment in one transaction rebuilds its view for the new
	 * configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(getId());
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.detach(fragment);
		ft.attach(fragment);
		ft.commit();
	}

	/**
	 * Adapter over the content list, where a row position is an index into content. getView sets
	 * each row's clickable views to carry the item as their tag and the fragment as their
	 * listener, which onClickFragment depends on.
	 */
	public class VideoListingAdaptor extends BaseAdapter implements ListAdapter
	{
		int progressInterval;
		LayoutInflater inflater = getActivity().getLayoutInflater();

		@Override
		public int getCount()
		{
			return content.size();
		}

		/**
		 * Returns null for a position outside content instead of throwing.
		 */
		@Override
		public Object getItem(int position)
		{
			Object o = null;
			try
			{
				o = content.get(position);
			}
			catch (Exception e)
			{
			}
			return o;
		}

		/**
		 * Row views are cached in the row's tag so that recycled rows skip the findViewById
		 * lookups.
		 */
		public class ViewHolder
		{
			public TextView feed_item_desc;
			public TextView feed_item_posted;
			public TextView feed_item_title;
			public ImageView share_feed_facebook;
			public ImageView share_feed_twitter;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			RssContent t = (RssContent) getItem(position);
			ViewHolder holder;
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.list_item_rss, parent, false);
				holder = new ViewHolder();
				holder.feed_item_title = (TextView) convertView.findViewById(R.id.feed_item_title);
				holder.feed_item_posted = (TextView) convertView.findViewById(R.id.feed_item_posted);
				holder.share_feed_facebook = (ImageView) convertView.findViewById(R.id.share_feed_facebook);
				holder.share_feed_twitter = (ImageView) convertView.findViewById(R.id.share_feed_twitter);
				holder.feed_item_desc = (TextView) convertView.findViewById(R.id.feed_item_desc);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// Tags are set again on every call because a recycled row may have shown a different
			// item.
			holder.share_feed_twitter.setTag(t);
			holder.share_feed_facebook.setTag(t);
			holder.feed_item_desc.setTag(t);
			holder.feed_item_title.setTag(t);

			holder.feed_item_title.setOnClickListener(instance);
			holder.feed_item_desc.setOnClickListener(instance);
			holder.share_feed_twitter.setOnClickListener(instance);
			holder.share_feed_facebook.setOnClickListener(instance);

			// A null difference hides the posted line; otherwise the line reads "Posted in "
			// followed by the returned text.
			String date = ParseUtil.getDatedifferenceRSS(t.getPublishdate(), new Date());
			if (date != null)
			{
				holder.feed_item_posted.setVisibility(View.VISIBLE);
				holder.feed_item_posted.setText("Posted in " + date);
			}
			else
			{
				holder.feed_item_posted.setVisibility(View.GONE);
			}
			// Description and title are rendered as HTML, and a null value shows as empty text.
			if (t.getDescription() != null)
			{
				holder.feed_item_desc.setText(Html.fromHtml(t.getDescription()));
			}
			else
			{
				holder.feed_item_desc.setText("");
			}
			holder.feed_item_title.setText(t.getTitle() != null ? Html.fromHtml(t.getTitle()) : "");
			return convertView;
		}
	}

	/**
	 * The tapped view's tag is the item set in getView. A title or description tap opens the
	 * detail activity. The share icons post the title and URL directly when logged in; otherwise
	 * they start a login first.
	 */
	@Override
	public void onClickFragment(View v)
	{
		// This local shadows the content list field within this method.
		final RssContent content = (RssContent) v.getTag();
		switch (v.getId())
		{
		case R.id.feed_item_title:
		case R.id.feed_item_desc:
			// The settings are attached before serialization, so the detail screen receives them
			// inside the JSON.
			content.setSettings(rssSettings);
			Intent intent = new Intent();
			final Bundle b = new Bundle();
			b.putString(Constants.RSS_INTENT, new Gson().toJson(content));
			intent.putExtras(b);
			intent.setClass(baseActivity, RSSDetail.class);
			baseActivity.startActivity(intent);
			break;
		case R.id.share_feed_facebook:
			if (baseActivity.facebookConnector.isLoggedIn())
			{
				Utils.execute(new FaceBookTask(content.getTitle(), content.getUrl(),
						baseActivity.facebookConnector, baseActivity, instance));
			}
			else
			{
				// Only registers for auth events and starts the login. This tap posts nothing
				// after the login completes.
				SessionEvents.addAuthListener(this);
				baseActivity.facebookConnector.setFacebookListner(facebookListner);
				baseActivity.facebookConnector.login(baseActivity);
			}
			break;
		case R.id.share_feed_twitter:
			if (baseActivity.twitterApplication.isLoggedIn())
			{
				Utils.execute(new TwitterTask(content.getTitle() + "\n" + content.getUrl(),
						baseActivity, baseActivity.twitterApplication, instance));

			}
			else
			{
				// Remembers the item so the Twitter listener can post it once authorization
				// succeeds.
				this.rssContent = content;
				baseActivity.twitterApplication.setListener(listener);
				baseActivity.twitterApplication.authorize();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Item waiting to be tweeted after authorization. Each tap made while logged out overwrites
	 * it.
	 */
	private RssContent rssContent=null;

	/**
	 * After authorization, onSuccess tweets the remembered item as its title, a newline and its
	 * URL. onError shows a warning, and closing the dialog does nothing.
	 */
	private TwitterAuthListener listener = new TwitterAuthListener()
	{

		@Override
		public void onSuccess(String value)
		{
			Utils.execute(new TwitterTask(rssContent.getTitle() + "\n" + rssContent.getUrl(),
					baseActivity, baseActivity.twitterApplication, instance));
		}

		@Override
		public void onError(String value)
		{
			AndroidUtils.showNotificationWarning("Something went wrong, Please try again",
					baseActivity);
		}

		@Override
		public void onDialogClose()
		{

		}

	};

	/**
	 * Builds a plain-text send intent with subject "Check this out". The body is the URL alone, or
	 * the title with HTML removed, a newline and the URL. For example, a title of "<b>News</b>"
	 * and a URL of "u" give "News\nu".
	 */
	public void share(final RssContent rssContent)
	{
		final String message = "Check this out";
		String body = rssContent.getUrl();
		if (rssContent.getTitle() != null)
		{
			body = Html.fromHtml(rssContent.getTitle()).toString() + "\n" + rssContent.getUrl();
		}
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, message);
		emailIntent.putExtra(Intent.EXTRA_TEXT, body);

		baseActivity.startActivity(Intent.createChooser(emailIntent, "Share"));

	}

	/**
	 * Requests the next page when no request is pending, paging is not complete, the last row is
	 * visible, and more than rpp - 5 items (5 with rpp 10) are loaded. For example, with
	 * firstVisibleItem 8, visibleItemCount 4 and totalItemCount 12, 12 <= 12 triggers the request.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount)
	{
		try
		{
			if (!loading && totalItemCount != 2 && !complete
					&& (totalItemCount <= (firstVisibleItem + visibleItemCount))
					&& (content.size() > (rpp - 5)))
			{
				// The page number goes up before the request. onFetch takes it back down if this
				// page fails.
				currentPage = currentPage + 1;
				loading = true;
				if (currentPage > 1)
				{
					listView.addFooterView(footerView);
				}
				VideoSDK.getInstance(baseActivity).getRSSContent(instance, currentPage, rpp, baseActivity.selectedGroupChild.getContentId().toString());
			}
		}
		catch (IndexOutOfBoundsException e)
		{
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{

	}

	/**
	 * Page 1 with items replaces the list, stores the settings and restyles the header. A later
	 * page with items is appended. An empty page 1 shows the empty message, and an empty later
	 * page marks paging complete. Errors show a dialog chosen by error type.
	 */
	@Override
	public void onFetch(RSSListingResponse response)
	{
		try
		{
			contentProgressBar.setVisibility(View.GONE);
			loading = false;
			// Removes the footer that onScroll added for pages after the first. A failed page is
			// asked for again on the next scroll.
			if (currentPage != 1)
			{
				listView.removeFooterView(footerView);
				if (response.getError() != null)
				{
					currentPage--;
				}
			}
			updateChannelName();
			baseActivity.updateMenu();
			// An error result leaves content unchanged, and no button on the dialogs below starts
			// a new request.
			if (response.getError() == null)
			{
				if (response.getContent() != null && !response.getContent().isEmpty())
				{
					if (currentPage == 1)
					{
						rssSettings = response.getRssSettings();
						content.clear();
						handleRssSettings();
					}
					content.addAll(response.getContent());
					emptyLayout.setVisibility(View.GONE);
				}
				else if (currentPage == 1)
				{
					content.clear();
					emptyLayout_textview.setText(getResources().getString(
							R.string.rss_listing_empty_text));
					emptyLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					complete = true;
				}
			}
			else if (response.getError().getErrorType() == com.bfm.api.Error.ErrorType.NOT_COONECTED)
			{
				new AlertDialog.Builder(getActivity())
						.setMessage("Please reconnect to the internet to use this application")
						.setTitle("Connection Error")
						.setCancelable(false)
						.setPositiveButton("Retry", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{

								dialog.dismiss();
							}
						})
						.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								dialog.dismiss();
							}
						}).show();
			}
			else if (response.getError().getErrorType() == com.bfm.api.Error.ErrorType.NETWORK_FAIL)
			{
				new AlertDialog.Builder(getActivity())
						.setMessage(
								"Oops...There is something wrong at our servers, Please try after some time..")
						.setTitle(getString(R.string.app_name))
						.setCancelable(false)
						.setPositiveButton("Retry", new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog, int which)
							{
							}
						})
						.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								dialog.dismiss();
							}
						}).show();
			}
			else if (response.getError().getErrorType() == com.bfm.api.Error.ErrorType.INFO_NOT_RECEIVED)
			{
				new AlertDialog.Builder(getActivity())
						.setMessage("Oops...There is something went wrong, Please try again")
						.setTitle(getString(R.string.app_name))
						.setCancelable(false)
						.setPositiveButton("Retry", new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog, int which)
							{
							}
						})
						.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								dialog.dismiss();
							}
						}).show();
			}
			// Runs after successes and errors alike, so the list redraws and the pull-to-refresh
			// spinner always stops.
			videoListingAdaptor.notifyDataSetChanged();
			listView.onRefreshComplete();
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * Header views found in setupViews and styled by resetHeader and handleRssSettings.
	 */
	private ImageView rss_header_place;
	private View top_layout;
	private View rss_header_main;
	
	/**
	 * With settings, the header shows the feed's icon URL or the bundled rss_icon and the feed
	 * title or empty text. The background type "color" paints the header and the list; any other
	 * type loads the header background image instead. Without settings, only the default icon is
	 * set.
	 */
	private void handleRssSettings()
	{
		if (rssSettings != null)
		{
			if (Utils.isNotEmpty(rssSettings.getIcon_rss()))
			{
				dalmeVexApplication.getImageLoader().displayImage(rssSettings.getIcon_rss(),
						header_image, options, null);
			}
			else
			{
				header_image.setImageDrawable(getResources().getDrawable(R.drawable.rss_icon));
			}

			if (Utils.isNotEmpty(rssSettings.getTitle_rss()))
			{
				rss_header_text.setText(rssSettings.getTitle_rss());
			}
			else
			{
				rss_header_text.setText("");
			}

			if ("color".equals(rssSettings.getRss_background_type()))
			{
				AndroidUtils.setBackgroud(rssSettings.getRss_background_color(), top_layout);
				try
				{
					// Color.parseColor throws on a malformed colour string, and the catch then
					// leaves the list background unchanged.
					listView.setBackgroundColor(Color.parseColor(rssSettings.getRss_background_color()));
				}
				catch (Exception e)
				{
				}
			}
			else
			{
				dalmeVexApplication.getImageLoader().displayImage(rssSettings.getRss_header_background(),
						rss_header_place, options, null);
			}
		}
		else
		{
			header_image.setImageDrawable(getResources().getDrawable(R.drawable.rss_icon));
		}
	}

	/**
	 * Shows the progress dialog under the tag "dialog", which is the tag hideDialog looks up.
	 */
	@Override
	public void showDialog(String message)
	{
		ProgressDialogFragment newFragment = ProgressDialogFragment.newInstance(message);
		newFragment.show(getFragmentManager(), "dialog");
	}

	@Override
	public void hideDialog()
	{
		// Finding by tag lets this dismiss a dialog shown by an earlier showDialog call; when none
		// exists, it does nothing.
		Fragment fragment = getFragmentManager().findFragmentByTag("dialog");
		if (fragment != null)
		{
			((ProgressDialogFragment) fragment).getDialog().dismiss();
		}
	}

	@Override
	public void onAuthSucceed()
	{

		AndroidUtils.showNotificationWarning("Login successfull !!", baseActivity);

	}

	@Override
	public void onAuthFail(String error)
	{
		AndroidUtils.showNotificationWarning("Login failed", baseActivity);
	}

	/**
	 * After a Facebook login, it asks for publish permission when that is missing; otherwise it
	 * confirms the login. The post that prompted the login is not retried here.
	 */
	@Override
	public void onSuccesslogin()
	{
		if (!baseActivity.facebookConnector.hasPublishPermission())
		{
			baseActivity.facebookConnector.getPublishPermission(baseActivity);
		}
		else
		{
			AndroidUtils.showNotification("Login Successfully", baseActivity);

		}
	}
}
