/*
 * calendar.js: the calendar picker of the prompt page's date and date-time fields.
 *
 * The calendar link of a field sets DateTimeFormat (true for a date-time field), calls
 * setDateField(formId, inputName) and opens html/calendar.html, which calls
 * opener.setCalendarDate(year, month, day) when a day is picked: the field then gets
 * Date(y,m,d), or DateTime(y,m,d,h,m,s) keeping the time it already holds.
 */

var DateTimeFormat = false;
var calendarField = null;

function setDateField(formId, name) {
    var form = document.getElementById(formId);
    calendarField = form && form.elements && form.elements[name] ? form.elements[name] : null;
    if (!calendarField) {
        var list = document.getElementsByName(name);
        calendarField = list.length ? list[0] : null;
    }
}

// The date the field holds, for the calendar to open on: [year, month (1-12), day] or null.
function getCalendarDate() {
    var m = calendarField ? /\(\s*(\d{4})\s*,\s*(\d{1,2})\s*,\s*(\d{1,2})/.exec(calendarField.value) : null;
    return m ? [Number(m[1]), Number(m[2]), Number(m[3])] : null;
}

function setCalendarDate(year, month, day) {
    if (!calendarField) {
        return;
    }
    if (DateTimeFormat) {
        var time = /,\s*(\d{1,2})\s*,\s*(\d{1,2})\s*,\s*(\d{1,2})\s*\)\s*$/.exec(calendarField.value);
        var hms = time && /^DateTime/i.test(calendarField.value) ? [time[1], time[2], time[3]] : [0, 0, 0];
        calendarField.value = 'DateTime(' + year + ',' + month + ',' + day + ',' + hms.join(',') + ')';
    } else {
        calendarField.value = 'Date(' + year + ',' + month + ',' + day + ')';
    }
    calendarField.focus();
}
