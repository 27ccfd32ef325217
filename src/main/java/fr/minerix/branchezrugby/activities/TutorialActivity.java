package fr.minerix.branchezrugby.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.minerix.branchezrugby.BranchezRugbyApplication;
import fr.minerix.branchezrugby.R;
import fr.minerix.branchezrugby.activities.fragments.TutorialPageFragment;
import fr.minerix.branchezrugby.adapters.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity to be used as tutorial
 */
public class TutorialActivity extends BaseAppCompatActivity implements ViewPager.OnPageChangeListener {

	@BindView(R.id.tutorial_pager) protected ViewPager mPager;
	@BindView(R.id.tutorial_button_page_0) protected Button mIndicator0;
	@BindView(R.id.tutorial_button_page_1) protected Button mIndicator1;
	@BindView(R.id.tutorial_button_page_2) protected Button mIndicator2;

	/**
	 * Index of the last tutorial page, which closes the tutorial
	 */
	private int lastPageIndex;

	/**
	 * Adapter for tutorial
	 */
	private PagerAdapter mPagerAdapter;

	@Override
	public void finish() {
		// Both exits, the last page and back on the first page, go through finish, so the tutorial
		// is marked as seen either way.
		super.finish();
		// mark the user to not display the tutorial anymore
		BranchezRugbyApplication.preferencesManager.setTutorialDisplayed();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// With four fragments, lastPageIndex is 3. Swiping onto the blank fourth page closes the
		// tutorial.
		if (position == lastPageIndex) {
			finish();
		}

		// The enabled button marks the current page. On the blank page none is enabled.
		mIndicator0.setEnabled(position == 0);
		mIndicator1.setEnabled(position == 1);
		mIndicator2.setEnabled(position == 2);
	}

	@Override
	public void onBackPressed() {
		// Back moves one page to the left and only leaves from the first page.
		if (mPager.getCurrentItem() == 0) {
			super.onBackPressed();
		} else {
			mPager.setCurrentItem(mPager.getCurrentItem() - 1);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);

		ButterKnife.bind(this);

		//set orientation to portrait
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// initiate fragments for tutorial view pager
		List<Fragment> fragments = new ArrayList<>();
		fragments.add(TutorialPageFragment.newInstance(getString(R.string.tutorial_text_page0), R.drawable.tutorial_1, R.drawable.tutorial_background_1));
		fragments.add(TutorialPageFragment.newInstance(getString(R.string.tutorial_text_page1), R.drawable.tutorial_2, R.drawable.tutorial_background_2));
		fragments.add(TutorialPageFragment.newInstance(getString(R.string.tutorial_text_page2), R.drawable.tutorial_3, R.drawable.tutorial_background_3));
		// This blank page only serves as a target that triggers finish.
		fragments.add(TutorialPageFragment.newInstance("", 0, 0));

		// set fragments to the activity
		mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragments);
		mPager.setAdapter(mPagerAdapter);
		mPager.setOnPageChangeListener(this);

		// index of the last (empty) page
		lastPageIndex = fragments.size() - 1;
		// lastPageIndex must be set first. Left at 0, page 0 would count as the last page and close
		// the tutorial at once.
		onPageSelected(0);
	}
}
