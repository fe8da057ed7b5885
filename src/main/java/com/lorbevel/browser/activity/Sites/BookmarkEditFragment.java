/*
 * Edits one bookmark in place: the host hands the bean over through setBookmark, onCreateView
 * fills the name and URL fields from it, and saveBookmark writes the trimmed text back into the
 * same bean and passes it to the host activity. saveBookmark relies on onCreateView having run,
 * since the inputs and the callback are set only there.
 */
package com.lorbevel.browser.activity.Sites;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.lorbevel.browser.beans.BookMarkBean;

import fastweb.browser.mini.R;

public class BookmarkEditFragment extends Fragment {

    private BookMarkBean bookmark;
    private EditText nameInput;
    private EditText urlInput;
    private BookmarkEditCallback listFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bookmarks_edit_layout, container, false);

        nameInput = view.findViewById(R.id.et_name);
        urlInput = view.findViewById(R.id.et_url);

        if (bookmark != null) {
            nameInput.setText(bookmark.getTitle());
            urlInput.setText(bookmark.getUrl());
        }

        // The host activity must implement BookmarkEditCallback; any other host makes this cast
        // throw ClassCastException.
        listFragment = (BookmarkEditCallback) getActivity();

        return view;
    }

    public void saveBookmark() {
        // Both fields are trimmed, so leading or trailing spaces typed in the form are not stored.
        bookmark.setUrl(urlInput.getText().toString().trim());
        bookmark.setTitle(nameInput.getText().toString().trim());
        listFragment.saveEditedBookmark(bookmark);

    }

    public void setBookmark(BookMarkBean bookmark) {
        this.bookmark = bookmark;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (getActivity() != null) {
            // Clearing first swaps the list's menu items for the editor's save and cancel items,
            // which the host activity handles.
            menu.clear();
            getActivity().getMenuInflater().inflate(R.menu.bookmark_edit_menu, menu);
        }
    }


    public interface BookmarkEditCallback {
        void showEditor(BookMarkBean bookmark);

        void saveEditedBookmark(BookMarkBean bookmark);
    }
}
