// Stand-in for IntlPhoneInput (not served by the registry): only the members this app calls.
package net.rimoto.intlphoneinput;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A country picker next to a phone EditText (id intl_phone_edit__phone). The number is read in the
 * picked country's format, checked and formatted (E.164) with libphonenumber.
 */
public class IntlPhoneInput extends LinearLayout {
    private final PhoneNumberUtil util = PhoneNumberUtil.getInstance();
    private final List<String> regions = new ArrayList<>(util.getSupportedRegions());
    private final Spinner countrySpinner;
    private final EditText phoneEdit;

    public IntlPhoneInput(Context context) {
        this(context, null);
    }

    public IntlPhoneInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        Collections.sort(regions, (a, b) -> countryName(a).compareTo(countryName(b)));
        List<String> labels = new ArrayList<>();
        for (String region : regions) {
            labels.add(countryName(region) + " +" + util.getCountryCodeForRegion(region));
        }
        countrySpinner = new Spinner(context);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(adapter);
        selectRegion(defaultRegion(context));
        // The library reformats the number as it is typed for the picked country; this field adds
        // no text watcher, so the text stays as typed and only setNumber formats it.
        phoneEdit = new EditText(context);
        phoneEdit.setId(mom.social.socialmom.R.id.intl_phone_edit__phone);
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        addView(countrySpinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(phoneEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    private static String countryName(String region) {
        return new Locale("", region).getDisplayCountry();
    }

    private String defaultRegion(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String sim = telephony == null ? null : telephony.getSimCountryIso();
        if (sim != null && regions.contains(sim.toUpperCase(Locale.ROOT))) return sim.toUpperCase(Locale.ROOT);
        String locale = Locale.getDefault().getCountry();
        return regions.contains(locale) ? locale : "US";
    }

    private void selectRegion(String region) {
        int index = regions.indexOf(region);
        if (index >= 0) countrySpinner.setSelection(index);
    }

    private String selectedRegion() {
        int index = countrySpinner.getSelectedItemPosition();
        return index >= 0 ? regions.get(index) : "US";
    }

    private Phonenumber.PhoneNumber getPhoneNumber() {
        try {
            return util.parse(phoneEdit.getText().toString(), selectedRegion());
        } catch (NumberParseException e) {
            return null;
        }
    }

    /** Shows the number: a number with a country code picks that country, else the picked one is used. */
    public void setNumber(String number) {
        try {
            Phonenumber.PhoneNumber phone = util.parse(number, selectedRegion());
            String region = util.getRegionCodeForNumber(phone);
            if (region != null) selectRegion(region);
            phoneEdit.setText(util.format(phone, PhoneNumberUtil.PhoneNumberFormat.NATIONAL));
        } catch (NumberParseException e) {
            phoneEdit.setText(number);
        }
    }

    /** The number in E.164 form (e.g. +15145551234), or null when it can't be read as a number. */
    public String getNumber() {
        Phonenumber.PhoneNumber phone = getPhoneNumber();
        return phone == null ? null : util.format(phone, PhoneNumberUtil.PhoneNumberFormat.E164);
    }

    /** The text of the phone field, as shown. */
    public String getText() {
        return phoneEdit.getText().toString();
    }

    public boolean isValid() {
        Phonenumber.PhoneNumber phone = getPhoneNumber();
        return phone != null && util.isValidNumber(phone);
    }
}
