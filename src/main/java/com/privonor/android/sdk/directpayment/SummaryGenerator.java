/*
 * Builds the summary rows from the summary's own lines and adds one total row at the end. It then
 * renders all rows as plain text in a single TextView.
 */
package com.privonor.android.sdk.directpayment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.privonor.android.sdk.data.model.directpayment.XSummary;
import com.privonor.android.sdk.view.PrivonorUIHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Draws a step's purchase summary: a line per purchased item, then the total.
 */
class SummaryGenerator {

    static View drawSummary(Context context, XSummary summary, Map<String, String> translations, String title) {
        // Copies the lines so that adding the total row leaves the summary's own list unchanged.
        List<String[]> rows = new ArrayList<>(summary.getLines());
        // For example, the lines [["Plan", "9.99"]] and the total "9.99" render as "Plan: 9.99", a
        // line break, then the translated total label and ": 9.99".
        rows.add(new String[]{translations.get("total"), summary.getTotal()});
        TextView view = new TextView(context);
        view.setText(PrivonorUIHelper.lines(rows));
        return view;
    }
}
