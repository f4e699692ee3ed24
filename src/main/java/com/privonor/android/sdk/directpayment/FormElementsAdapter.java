/*
 * Feeds a RecyclerView with one row per visible form element and collects the user's answers into
 * a map whose keys are "xps_" plus the element name. updateData fills both from the same list.
 * Hidden elements get no row but still get a map entry with their starting value, so getInputs
 * covers every element passed in. The element type's ordinal is the view type, and
 * onCreateViewHolder and onBindViewHolder both turn it back into an ELEMENT_TYPE to pick the
 * layout, holder and binding method. Text watchers, spinner listeners and checkbox listeners write
 * edits back through updateElement, which overwrites the entry for that name in the map getInputs
 * hands out.
 */
package com.privonor.android.sdk.directpayment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.privonor.android.sdk.R;
import com.privonor.android.sdk.data.model.directpayment.ELEMENT_TYPE;
import com.privonor.android.sdk.data.model.directpayment.XFormElement;
import com.privonor.android.sdk.util.ResourceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FormElementsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IFormController {

    private static final String TAG = FormElementsAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    private List<XFormElement> mItems;
    /**
     * One entry per element given to updateData, visible or not; for example, name "email" becomes
     * key "xps_email". Values start as the element's value and are replaced by user input.
     */
    private Map<String, Object> mXpsMap;

    FormElementsAdapter(Context context, List<XFormElement> items) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Both collections are created once and only cleared and refilled afterwards, so the map
        // reference returned by getInputs is the same one that later edits update.
        mItems = new ArrayList<>();
        mXpsMap = new HashMap<>();
        updateData(items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // viewType is the ELEMENT_TYPE ordinal from getItemViewType. Any type other than the five
        // listed gets the two-text simple row.
        switch (ELEMENT_TYPE.values()[viewType]) {
            case TEXT:
                view = mLayoutInflater.inflate(R.layout.privonor_form_element_text, parent, false);
                return new VHText(view);
            case SELECT:
                view = mLayoutInflater.inflate(R.layout.privonor_form_element_select, parent, false);
                return new VHSelect(view);
            case CHECK:
                view = mLayoutInflater.inflate(R.layout.privonor_form_element_check, parent, false);
                return new VHCheckbox(view);
            case LABEL:
                view = mLayoutInflater.inflate(R.layout.privonor_form_element_label, parent, false);
                return new VHLabel(view);
            case TABLE:
                view = mLayoutInflater.inflate(R.layout.privonor_form_element_table, parent, false);
                return new VHTable(view);
            default:
                view = mLayoutInflater.inflate(R.layout.privonor_form_element_simple, parent, false);
                return new VHSimple(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final XFormElement item = getItem(position);
        // Each cast relies on onCreateViewHolder having built the holder for the same type, so
        // both switches must list the same cases. Otherwise a VHSimple built by the default branch
        // would reach a cast to another holder class and throw ClassCastException.
        final ELEMENT_TYPE type = ELEMENT_TYPE.values()[getItemViewType(position)];

        switch (type) {
            case TEXT:
                proceedText((VHText) holder, item);
                break;
            case SELECT:
                proceedSelect((VHSelect) holder, item);
                break;
            case CHECK:
                proceedCheckBox((VHCheckbox) holder, item);
                break;
            case LABEL:
                proceedLabel((VHLabel) holder, item);
                break;
            case TABLE:
                proceedTable((VHTable) holder, item);
                break;
            default:
                proceedSimple((VHSimple) holder, item);
                break;
        }
    }

    private void proceedSimple(VHSimple holder, XFormElement item) {
        holder.textView1.setText(item.getText1());
        holder.textView2.setText(item.getText2());
    }

    private void proceedText(VHText holder, XFormElement item) {
        holder.textView.setText(item.getTitle());
        holder.editText.setHint(item.getExample());
        // A recycled row still has the watcher of the element it showed before: taken off first,
        // so that neither the new text nor typing reaches that element's entry.
        holder.editText.removeTextChangedListener(holder.textWatcher);
        holder.editText.setText(item.getValue());
        // The new watcher is bound to this element's name and kept on the holder, so the next bind
        // of this row can detach it.
        holder.textWatcher = new LocalTextWatcher(item.getName());
        holder.editText.addTextChangedListener(holder.textWatcher);
    }

    private void proceedSelect(VHSelect holder, XFormElement item) {
        holder.textView.setText(item.getTitle());
        // The element name travels on the spinner's tag, so the listener reads its key from the
        // view that fired rather than from a captured item. A recycled spinner therefore reports
        // under the element it currently shows.
        holder.spinner.setTag(item.getName());

        final ArrayAdapter spinnerArrayAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item,
                item.getOptions());
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        holder.spinner.setAdapter(spinnerArrayAdapter);

        holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                String key = adapterView.getTag().toString();
                // The stored value is the option's toString(), so the map holds the option text as
                // listed and not its position.
                String value = adapterView.getAdapter().getItem(pos).toString();
                Log.d(TAG, "onItemSelected " + key + " " + value);
                updateElement(key, value);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void proceedCheckBox(VHCheckbox holder, XFormElement item) {
        // As with the spinner, the key is read back from the tag when the box changes. Each bind
        // also replaces the previous element's listener.
        holder.checkBox.setTag(item.getName());
        holder.checkBox.setText(item.getTitle());
        // The box shows the element's value ("1" is checked, as the listener stores it), set
        // before the listener for this item is attached.
        holder.checkBox.setChecked("1".equals(item.getValue()));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                String key = compoundButton.getTag().toString();
                // Checked state is stored as the string "1" or "0", the same form the bind reads
                // back when it sets the box.
                String value = checked ? "1" : "0";
                updateElement(key, value);
            }
        });
    }

    private void proceedLabel(VHLabel holder, XFormElement item) {
        // The title is parsed as HTML, so markup in it is rendered as styled text rather than
        // shown literally.
        holder.textView1.setText(Html.fromHtml(item.getTitle()));
    }

    private void proceedTable(VHTable holder, XFormElement item) {
        final int margins = (int) mContext.getResources().getDimension(R.dimen.privonor_base_16);

        TableRow.LayoutParams rowParams = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT);

        final int dividerHeight = (int) mContext.getResources().getDimension(R.dimen.privonor_base_1);
        TableLayout.LayoutParams tableHeaderParams = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        TableRow.LayoutParams dividerParams = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                dividerHeight, 1.0f);
        dividerParams.setMargins(0, margins, 0, margins);

        int dividerColor = ResourceHelper.getColor(mContext, R.color.privonor_divider);

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Because the view type is the type's ordinal, RecyclerView only reuses a holder for rows
        // of the same element type.
        return getItem(position).getType().ordinal();
    }

    private XFormElement getItem(int position) {
        return mItems.get(position);
    }

    /**
     * notifyDataSetChanged makes every row rebind, since any position may now hold a different
     * element or type.
     */
    void replaceData(List<XFormElement> items) {
        updateData(items);
        notifyDataSetChanged();
    }

    private void updateData(List<XFormElement> items) {
        mItems.clear();
        mXpsMap.clear();
        for (XFormElement item : items) {
            if (item.isVisible()) {
                mItems.add(item);
            }
            // Duplicate names share one key, so the later element's value overwrites the earlier
            // one.
            mXpsMap.put(String.format("xps_%s", item.getName()), item.getValue());
        }
    }

    private void updateElement(String key, String value) {
        // The key is built the same way as in updateData. A name that was not in the data adds a
        // new entry instead of replacing one.
        mXpsMap.put(String.format("xps_%s", key), value);
    }

    @Override
    public Map<String, Object> getInputs() {
        // The live map is returned, so edits made after this call still show up in the map the
        // caller holds, and a later updateData clears it.
        return this.mXpsMap;
    }

    @Override
    public String validate() {
        return null;
    }

    private class VHSimple extends RecyclerView.ViewHolder {
        TextView textView1;
        TextView textView2;

        VHSimple(View itemView) {
            super(itemView);
            textView1 = (TextView) itemView.findViewById(R.id.text1);
            textView2 = (TextView) itemView.findViewById(R.id.text2);
        }
    }

    private class VHText extends RecyclerView.ViewHolder {
        TextView textView;
        EditText editText;
        /**
         * Holds the watcher attached in the last bind, so proceedText can remove it before the row
         * shows another element.
         */
        LocalTextWatcher textWatcher;

        VHText(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text1);
            editText = (EditText) itemView.findViewById(R.id.editText);
        }
    }

    private class VHSelect extends RecyclerView.ViewHolder {
        TextView textView;
        Spinner spinner;

        VHSelect(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text1);
            spinner = (Spinner) itemView.findViewById(R.id.spinner);
        }
    }

    private class VHCheckbox extends RecyclerView.ViewHolder {
        CheckBox checkBox;

        VHCheckbox(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
        }
    }

    private class VHLabel extends RecyclerView.ViewHolder {
        TextView textView1;

        VHLabel(View itemView) {
            super(itemView);
            textView1 = (TextView) itemView.findViewById(R.id.text1);
        }
    }

    private class VHTable extends RecyclerView.ViewHolder {
        TableLayout tableHeader;
        TableLayout tableBody;

        VHTable(View itemView) {
            super(itemView);
            tableHeader = (TableLayout) itemView.findViewById(R.id.table1);
            tableBody = (TableLayout) itemView.findViewById(R.id.table2);
        }
    }

    private class LocalTextWatcher extends CustomTextWatcher {
        LocalTextWatcher(String name) {
            super(name);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // mName is the element name given at construction. Every change stores the whole
            // current text, so the entry always matches the field.
            updateElement(mName, editable.toString());
        }
    }
}
