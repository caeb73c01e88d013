/*
 * strings_en.js: the English texts of the prompt page scripts (prompts.js, calendar.js).
 * The prompt page loads strings_<language>.js, the language of the viewer's messages.
 */

// {0} is the value that was refused.
var L_InvalidValue = "The parameter value {0} is not valid.";
var L_DateFormat = "Enter a date as Date(yyyy,mm,dd).";
var L_DateTimeFormat = "Enter a date and time as DateTime(yyyy,mm,dd,hh,mm,ss).";
var L_TimeFormat = "Enter a time as Time(hh,mm,ss).";
var L_NoBound = "no bound";

var L_Calendar = "Calendar";
var L_Today = "Today";
var L_PrevMonth = "Previous month";
var L_NextMonth = "Next month";
var L_Months = ["January", "February", "March", "April", "May", "June", "July", "August", "September",
    "October", "November", "December"];
var L_Days = ["Su", "Mo", "Tu", "We", "Th", "Fr", "Sa"];
