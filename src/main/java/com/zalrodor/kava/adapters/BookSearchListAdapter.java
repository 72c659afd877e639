/*
 * Feeds a RecyclerView with book search results. Each row shows the book's cover, title, author
 * and edition. Covers are loaded through Picasso, and books without an image path get a fixed
 * empty picture.
 */
package com.zalrodor.kava.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrodor.kava.R;
import com.zalrodor.kava.models.SearchedBooks;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BookSearchListAdapter extends RecyclerView.Adapter<BookSearchListAdapter.MyViewHolder> {

    /**
     * Holds the list reference passed to the constructor; getItemCount and onBindViewHolder read
     * this same list.
     */
    List<SearchedBooks> searchedBooksList;
    Context context;

    public BookSearchListAdapter(List<SearchedBooks> booksOnSaleList,Context context) {
        this.searchedBooksList = booksOnSaleList;
        this.context=context;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView bookImg;
        public TextView bookName,bookAuthor,bookEdition;



        public MyViewHolder(View view) {
            super(view);
            bookImg = (ImageView) view.findViewById(R.id.listBookImg);
            bookName = (TextView) view.findViewById(R.id.listBookTitle);
            bookAuthor = (TextView) view.findViewById(R.id.listBookAuthor);
            bookEdition = (TextView) view.findViewById(R.id.listBookEdition);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.book_search_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        SearchedBooks searchedBook = searchedBooksList.get(position);

        // Treats both a null and an empty path as "no image".
        if(searchedBook.getImgpath() != null && !searchedBook.getImgpath().equals("")) {
            // fit() waits until the ImageView has been measured and then scales the image to that
            // size.
            Picasso.with(context).load(searchedBook.getImgpath()).fit().into(holder.bookImg);
            holder.bookImg.setAdjustViewBounds(true);
        } else {
            // Cancelling first stops a pending load started for this recycled view's previous book
            // from finishing later and replacing the placeholder.
            Picasso.with(context).cancelRequest(holder.bookImg);
            holder.bookImg.setImageResource(R.drawable.empty_picture);
        }

        holder.bookName.setText(searchedBook.getBookName());

        // On a null author or edition, the view is cleared.
        if(searchedBook.getBookAuthor()!=null) {
            holder.bookAuthor.setText(searchedBook.getBookAuthor());
        } else {
            holder.bookAuthor.setText("");
        }
        if(searchedBook.getBookEdition()!=null) {
            holder.bookEdition.setText(searchedBook.getBookEdition());
        } else {
            holder.bookEdition.setText("");
        }

    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size, so the caller must notify the adapter
        // after changing the list.
        return searchedBooksList.size();
    }


}
