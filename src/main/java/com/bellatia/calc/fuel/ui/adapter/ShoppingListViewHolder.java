/*
 * Finds one item row's views and attaches every listener once, when the holder is created. Each
 * listener keeps this holder and the adapter, and reads getAdapterPosition when an event fires, so
 * a recycled holder acts on whatever row it shows now. The name field saves edits as the user
 * types and records focus. The cost field records focus, handles the "next" key and moves the
 * cursor to the end on tap. The checkbox saves the checked state.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bellatia.calc.fuel.R;

// 뷰 홀더 정의
public final class ShoppingListViewHolder extends RecyclerView.ViewHolder {
    /**
     * Also reached as holder.adapter by CostEditorActionListener.
     */
    final ShoppingListAdapter adapter;
    public final CheckBox checkBox;
    public final TextView noTextView;
    public final EditText nameEditText;
    public final EditText costEditText;
    public final ImageButton deleteButton;

    public ShoppingListViewHolder(ShoppingListAdapter adapter, View itemView) {
        super(itemView);

        this.adapter = adapter;

        checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        noTextView = (TextView) itemView.findViewById(R.id.no_textview);
        nameEditText = (EditText) itemView.findViewById(R.id.name_edittext);
        costEditText = (EditText) itemView.findViewById(R.id.cost_edittext);
        deleteButton = (ImageButton) itemView.findViewById(R.id.del_button);

        // Listeners are added here, not in onBind, so rebinding never stacks duplicate listeners.
        checkBox.setOnClickListener(new ShoppingItemCheckListener(this, adapter));

        // Both focus listeners set the adapter's focusField, which onBindItemViewHolder uses to
        // pick the field to refocus.
        nameEditText.setOnFocusChangeListener(new NameFocusListener(this, adapter));
        nameEditText.addTextChangedListener(new NameTextWatcher(this, adapter));

        costEditText.setOnFocusChangeListener(new CostFocusListener(this, adapter));
        costEditText.setOnEditorActionListener(new CostEditorActionListener(this, adapter));
        costEditText.setOnTouchListener(new CostTouchListener(this, adapter));
        // The cost watcher also gets the EditText it watches.
        costEditText.addTextChangedListener(new CostTextWatcher(this, costEditText, adapter));

        deleteButton.setOnClickListener(new ShoppingDeleteClickListener(this, adapter));
    }
}
