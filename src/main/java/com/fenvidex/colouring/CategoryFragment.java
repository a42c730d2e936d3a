/*
 * Shows one catalogue category as a grid page inside the category pager. The category index
 * travels in the arguments and is looked up in PictureCatalog when the view is built. Grid item
 * clicks go straight to the hosting PackActivity. The adapter created in onCreateView backs both
 * indexOfPicture and refresh, so both depend on the view having been built.
 */
package com.fenvidex.colouring;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.fenvidex.colouring.data.Category;
import com.fenvidex.colouring.data.PictureCatalog;
import com.fenvidex.common.resources.R;

public class CategoryFragment extends Fragment {
  private static final String TAG = CategoryFragment.class.getSimpleName();

  /**
   * Set only by newInstance and not restored when the fragment is recreated; the view code reads
   * the index from the arguments instead.
   */
  int categoryId;
  private int pageIndex;
  private boolean loaded = false;

  public static CategoryFragment newInstance(int pageId, int categoryId) {
    Bundle bundle = new Bundle();
    bundle.putInt("ARG_PAGE", pageId);
    bundle.putInt("ARG_CATEGORY_ID", categoryId);
    CategoryFragment fragment = new CategoryFragment();
    fragment.categoryId = categoryId;
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    pageIndex = getArguments().getInt("ARG_PAGE");
  }
   
  CategoryAdapter adapter = null;

  public final int indexOfPicture(String pictureId) {
    return adapter.category.po.indexOf(pictureId);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    pageIndex = getArguments().getInt("ARG_PAGE");

    final View v = inflater.inflate(R.layout.category_fragment_page, container, false);

    final GridView gv = (GridView) v.findViewById(R.id.category_grid);
    gv.setBackgroundColor(((PackActivity) getActivity()).primaryColour);

    gv.setOnItemClickListener((PackActivity) getActivity());

    Category category = null;
    try {
      int categoryIndex = getArguments().getInt("ARG_CATEGORY_ID");
      // An index past the end of the catalogue leaves category null, and the adapter is then built
      // with null rather than failing.
      category = PictureCatalog.getCategories().get(categoryIndex);
    } catch (IndexOutOfBoundsException ignore) {
    }

    adapter = new CategoryAdapter(getActivity(), category);
    gv.setAdapter(adapter);

    return v;
  }

  public final void refresh() {
    // notifyDataSetChanged is skipped while the fragment is detached from its activity.
    if (getActivity() != null) {
      adapter.notifyDataSetChanged();
    }
  }
}
