/*
 * Lets the user view and edit the profile held by the shared user manager. onCreate wires the
 * views and picks cm/kg or inch/lb labels. onResume fills the fields from the stored values. The
 * save menu item validates height and weight with checkInput, then writes every field back and
 * closes. The birthday can only be changed through a date picker that rewrites its text field, and
 * nothing reaches the user manager until save succeeds.
 */
package com.obnonor.fitconsole.app.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.calromex.fitconsole.R;
import com.calromex.lib.utils.UnitUtil;
import com.obnonor.fitconsole.FitConcoleUser;
import com.obnonor.fitconsole.FitConsole;

import java.text.DecimalFormat;

public class UserProfileActivity extends Activity {

   private FitConcoleUser mUserManager;

   private EditText mUserName;
   private EditText mUserEmail;
   private EditText mHeight;
   private EditText mWeight;
   private TextView mBirthday;
   private Spinner mGender;
   private TextView mHeightUnit;
   private TextView mWeightUnit;
   private ArrayAdapter<String> mGenderAdapter;
   /**
    * Only ever given whole numbers here, so it prints plain digits, e.g. 70 becomes "70".
    */
   DecimalFormat df = new DecimalFormat("#.##");

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_user_profile);
      // Home-as-up produces the android.R.id.home item, which onOptionsItemSelected turns into
      // finish() without saving.
      getActionBar().setDisplayOptions(
            ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);

      mUserManager = FitConsole.getInstance().getUserManager();

      mHeightUnit = (TextView) findViewById(R.id.user_height_unit);
      mWeightUnit = (TextView) findViewById(R.id.user_weight_unit);

      mUserName = (EditText) findViewById(R.id.user_name);
      mUserEmail = (EditText) findViewById(R.id.user_email);
      mHeight = (EditText) findViewById(R.id.user_height);
      mWeight = (EditText) findViewById(R.id.user_weight);
      mGender = (Spinner) findViewById(R.id.user_gendor);
      mBirthday = (TextView) findViewById(R.id.user_birthday);
      // The unit labels are chosen once, in onCreate, while the values are converted on each
      // onResume using the same isMetric() flag.
      if (mUserManager.isMetric()) {
         mHeightUnit.setText(R.string.unit_cm);
         mWeightUnit.setText(R.string.unit_kg);

      } else {
         mHeightUnit.setText(R.string.unit_inch);
         mWeightUnit.setText(R.string.unit_lb);
      }

      String[] genderArray = getResources().getStringArray(R.array.user_gender);
      mGenderAdapter = new ArrayAdapter<String>(this, R.layout.spinner_text,
            genderArray);
      mGender.setAdapter(mGenderAdapter);

      // The birthday is a TextView rather than an EditText, so this listener is the only way to
      // change it.
      mBirthday.setOnClickListener(setBirthday);
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Height and weight are stored in cm and kg (saveUserProfile converts before storing). In
      // imperial mode they are converted for display, rounded to the nearest whole unit, so an
      // unchanged value reads back as it was typed.
      int height = mUserManager.getHeight();
      int weight = mUserManager.getWeight();
      if (!mUserManager.isMetric()) {
         height = (int) Math.round(UnitUtil.cm2inch(height));
         weight = (int) Math.round(UnitUtil.kg2pound(weight));

      }

      mUserName.setText(mUserManager.getUserName());
      mUserEmail.setText(mUserManager.getUserEmail());
      mHeight.setText(df.format(height));
      mWeight.setText(df.format(weight));
      mBirthday.setText(mUserManager.getBirthday());
      // Spinner position 0 stands for male; saveUserProfile reads position 0 back as male, so the
      // order of the gender string array must match.
      mGender.setSelection((mUserManager.isMale()) ? 0 : 1);
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      // Inflate the menu; this adds items to the action bar if it is present.
      getMenuInflater().inflate(R.menu.user_profile, menu);
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // Home and save report the item as handled; any other item is passed to the framework.
      boolean result = true;
      switch (item.getItemId()) {
      case android.R.id.home:
         finish();
         break;
      case R.id.action_save:
         saveUserProfile();
         break;

      default:
         result = super.onOptionsItemSelected(item);
         break;
      }
      return result;
   }

   /**
    * When checkInput returns any text, that text becomes the dialog title and the button only
    * dismisses the dialog. Nothing is stored and the activity stays open for correction. Otherwise
    * the values are stored and the activity closes.
    */
   private void saveUserProfile() {
      String errorMsg = checkInput();
      if (errorMsg.length() > 0) {

         AlertDialog.Builder builder = new AlertDialog.Builder(this);

         builder.setTitle(errorMsg);

         String ok = getString(R.string.dialog_ok);
         builder.setNegativeButton(ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
         });

         AlertDialog alert = builder.create();
         alert.show();
      } else {
         // checkInput has already parsed both fields and found them positive, so these parses see
         // the same text.
         int inputHeight = Integer.valueOf(mHeight.getText().toString());
         int inputWeight = Integer.valueOf(mWeight.getText().toString());
         // The user typed inches and pounds, so they are converted back to cm and kg before
         // storing, rounded to the nearest whole unit.
         if (!mUserManager.isMetric()) {
            // Math.round picks the nearest whole cm or kg, e.g. a converted 177.8 is stored as
            // 178.
            inputHeight = (int) Math.round(UnitUtil.inch2cm(inputHeight));
            inputWeight = (int) Math.round(UnitUtil.pound2kg(inputWeight));
         }

         mUserManager.setUserName(mUserName.getText().toString());
         mUserManager.setUserEmail(mUserEmail.getText().toString());
         mUserManager.setHeight(inputHeight);
         mUserManager.setWeight(inputWeight);
         mUserManager.setUserBirthday(mBirthday.getText().toString());

         // Gender is stored as a boolean, so any position other than 0 counts as not male.
         boolean male = (mGender.getSelectedItemPosition() == 0);
         mUserManager.setMale(male);

         this.finish();
      }
   }

   /**
    * Returns an empty string when both values are valid. Otherwise it returns one message per bad
    * field: with both empty the result is the height message, a newline, then the weight message.
    * An empty field short-circuits before Integer.valueOf, so it never reaches the parse.
    */
   private String checkInput() {
      String errorMsg = "";
      String height = mHeight.getText().toString();
      String weight = mWeight.getText().toString();

      if (height.isEmpty() || Integer.valueOf(height) <= 0) {
         errorMsg = errorMsg + getString(R.string.error_no_height);
      }

      if (weight.isEmpty() || Integer.valueOf(weight) <= 0) {
         // The newline is only added when a height message precedes, so a lone weight error has no
         // leading line break.
         errorMsg = (errorMsg.length() > 0) ? errorMsg + "\n" : errorMsg;
         errorMsg = errorMsg + getString(R.string.error_no_weight);
      }
      return errorMsg;
   }

   private View.OnClickListener setBirthday = new View.OnClickListener() {

      @Override
      public void onClick(View v) {
         // birthday text is in yyyy-MM-dd form
         String bdate = (String) mBirthday.getText();
         // The fixed offsets 0-4, 5-7 and 8-10 require the text to have at least 10 characters in
         // the stored form.
         Integer yy = Integer.parseInt(bdate.substring(0, 4));
         // DatePickerDialog counts months from 0, so March ("03") becomes 2 here and is put back
         // with +1 in onDateSet.
         Integer mm = Integer.parseInt(bdate.substring(5, 7)) - 1;
         Integer dd = Integer.parseInt(bdate.substring(8, 10));
         DatePickerDialog bday = new DatePickerDialog(UserProfileActivity.this,
               new DatePickerDialog.OnDateSetListener() {

                  @Override
                  public void onDateSet(DatePicker view, int year,
                        int monthOfYear, int dayOfMonth) {
                     // Rebuilds the same zero-padded form, e.g. year 1990, monthOfYear 2, day 5
                     // gives "1990-03-05". Only the text view changes; the date is stored on save.
                     String theBdayS = Integer.toString(year)
                           + String.format("-%02d", (monthOfYear + 1))
                           + String.format("-%02d", dayOfMonth);
                     mBirthday.setText(theBdayS);
                  }
               }, yy, mm, dd);
         bday.show();
      }
   };

}
