/*
 * prompts.js: the scripts of the parameter prompt page and of the database logon page the viewer
 * writes (htmlrender PromptHtmlRenderer and DatabaseLogonRenderer).
 *
 * Prompt page. Each parameter field has a name NAME (report name, field name and index) and the
 * inputs NAMEDiscreteValue, NAMESelectValue, NAMELowerBound / NAMEUpperBound with their
 * NAMESelect...Bound lists and NAME...Check boxes, NAMENoLowerBoundCheck / NAMENoUpperBoundCheck,
 * NAMEListBox, NAMENULL, and the hidden field promptex-NAME, the only one the server reads. On OK
 * the page calls setPromptValues(form), which calls setPromptSingleValue, setPromptRangeValue or
 * setPromptMultipleValue(form, type, NAME) for each field; they write into promptex-NAME:
 *   - a value: numbers as typed, Date(y,m,d), DateTime(y,m,d,h,m,s), Time(h,m,s), -1 / 0 for a
 *     boolean, text as typed; _crNULL_ for the null value;
 *   - a range: [lower_crRANGE_upper], with ( or ) for a bound that is not included and an empty
 *     side for no bound;
 *   - several values joined by _crMULT_;
 *   - _crEMPTY_ when no value was given: the server then leaves the field without value and asks
 *     for it again.
 * A value that does not fit the field's type is refused with a message, and the page is not sent.
 * Type codes: text, n (number), c (currency), b (boolean), d (date), dt (date and time), t (time).
 * The page sets needURLEncode; the values are written as they are, since the viewer's client
 * (crviewer/crv.js) encodes every field it posts.
 *
 * The prompt form sits inside the viewer's own form, where the browser drops the inner form
 * element, so the form passed in may be null or the outer form: inputs are looked up by name.
 *
 * Logon page: bobj.encodeUTF8 and bobj.encodeBASE64 encode the password it posts.
 */

var bobj = window.bobj || {};

var PROMPT_EMPTY = '_crEMPTY_';
var PROMPT_NULL = '_crNULL_';
var PROMPT_RANGE = '_crRANGE_';
var PROMPT_MULT = '_crMULT_';

function doNothing() {
}

function promptText(name, fallback) {
    return typeof window[name] == 'string' ? window[name] : fallback;
}

function promptInput(form, name) {
    if (form && form.elements && form.elements[name]) {
        var f = form.elements[name];
        return f.tagName ? f : f[0];
    }
    var list = document.getElementsByName(name);
    return list.length ? list[0] : null;
}

function promptValueOf(form, name) {
    var f = promptInput(form, name);
    if (!f || f.disabled) {
        return '';
    }
    if (f.tagName.toLowerCase() == 'select') {
        return f.selectedIndex >= 0 ? f.options[f.selectedIndex].value : '';
    }
    return f.value;
}

function promptChecked(form, name) {
    var f = promptInput(form, name);
    return !!(f && f.checked && !f.disabled);
}

function setHiddenValue(form, name, value) {
    var f = promptInput(form, 'promptex-' + name);
    if (f) {
        f.value = value;
    }
}

// null when the value fits the type, else the message that refuses it.
function checkTypedValue(type, value) {
    var ok = true;
    var hint = '';
    var m;
    if (type == 'n' || type == 'c') {
        ok = /^[+-]?(\d[\d.,' \u00a0]*|[.,]\d+)$/.test(value);
    } else if (type == 'd') {
        m = /^Date\s*\(\s*(\d{4})\s*,\s*(\d{1,2})\s*,\s*(\d{1,2})\s*\)$/i.exec(value);
        ok = !!m && isDay(m[1], m[2], m[3]);
        hint = promptText('L_DateFormat', '');
    } else if (type == 'dt') {
        m = /^DateTime\s*\(\s*(\d{4})\s*,\s*(\d{1,2})\s*,\s*(\d{1,2})\s*,\s*(\d{1,2})\s*,\s*(\d{1,2})\s*,\s*(\d{1,2})\s*\)$/i
            .exec(value);
        ok = !!m && isDay(m[1], m[2], m[3]) && isTime(m[4], m[5], m[6]);
        hint = promptText('L_DateTimeFormat', '');
    } else if (type == 't') {
        m = /^Time\s*\(\s*(\d{1,2})\s*,\s*(\d{1,2})\s*,\s*(\d{1,2})\s*\)$/i.exec(value);
        ok = !!m && isTime(m[1], m[2], m[3]);
        hint = promptText('L_TimeFormat', '');
    }
    if (ok) {
        return null;
    }
    var message = promptText('L_InvalidValue', 'The parameter value {0} is not valid.').replace('{0}', value);
    return hint ? message + ' ' + hint : message;
}

function isDay(y, m, d) {
    var date = new Date(Number(y), Number(m) - 1, Number(d));
    return date.getFullYear() == Number(y) && date.getMonth() == Number(m) - 1 && date.getDate() == Number(d);
}

function isTime(h, m, s) {
    return Number(h) < 24 && Number(m) < 60 && Number(s) < 60;
}

// The value of a text box or list, trimmed except for text; false (after a message) when refused.
function takeValue(type, value) {
    if (type != 'text') {
        value = value.replace(/^\s+|\s+$/g, '');
    }
    if (value === '' || type == 'b' || type == 'text') {
        return value;
    }
    var message = checkTypedValue(type, value);
    if (message) {
        alert(message);
        return false;
    }
    return value;
}

// The range of NAMELowerBound / NAMEUpperBound: '' when both are empty, false when refused.
function takeRange(form, type, name) {
    var lower = promptChecked(form, name + 'NoLowerBoundCheck') ? '' : takeValue(type, promptValueOf(form, name + 'LowerBound'));
    if (lower === false) {
        return false;
    }
    var upper = promptChecked(form, name + 'NoUpperBoundCheck') ? '' : takeValue(type, promptValueOf(form, name + 'UpperBound'));
    if (upper === false) {
        return false;
    }
    if (lower === '' && upper === '') {
        return '';
    }
    var open = lower !== '' && promptChecked(form, name + 'LowerCheck') ? '[' : '(';
    var close = upper !== '' && promptChecked(form, name + 'UpperCheck') ? ']' : ')';
    return open + lower + PROMPT_RANGE + upper + close;
}

function rangeText(range) {
    var inner = range.substring(1, range.length - 1).split(PROMPT_RANGE);
    var none = promptText('L_NoBound', 'no bound');
    return range.charAt(0) + (inner[0] || none) + ' .. ' + (inner[1] || none) + range.charAt(range.length - 1);
}

function addToListBox(form, name, value, text) {
    var list = promptInput(form, name + 'ListBox');
    if (!list) {
        return;
    }
    for (var i = 0; i < list.options.length; i++) {
        if (list.options[i].value == value) {
            return;
        }
    }
    var option = document.createElement('option');
    option.value = value;
    option.text = text;
    list.appendChild(option);
}

function addPromptDiscreteValue(form, type, name) {
    var value = takeValue(type, promptValueOf(form, name + 'DiscreteValue'));
    if (value === false || value === '') {
        return;
    }
    addToListBox(form, name, value, value);
}

function addPromptRangeValue(form, type, name) {
    var range = takeRange(form, type, name);
    if (range === false || range === '') {
        return;
    }
    addToListBox(form, name, range, rangeText(range));
}

function removeFromListBox(form, name) {
    var list = promptInput(form, name + 'ListBox');
    if (!list) {
        return;
    }
    for (var i = list.options.length - 1; i >= 0; i--) {
        if (list.options[i].selected) {
            list.remove(i);
        }
    }
}

// A pick from the list of default values goes into the text box next to it.
function setSelectedValue(form, selectName, textName) {
    var select = promptInput(form, selectName);
    var text = promptInput(form, textName);
    if (select && text && select.selectedIndex >= 0) {
        text.value = select.options[select.selectedIndex].value;
    }
}

// which: 0 the lower bound, 1 the upper bound; "no bound" turns the bound's inputs off.
function disableBoundCheck(which, form, name) {
    var side = which == 0 ? 'Lower' : 'Upper';
    var off = promptChecked(form, name + 'No' + side + 'BoundCheck');
    var names = [name + side + 'Bound', name + side + 'Check', name + 'Select' + side + 'Bound'];
    for (var i = 0; i < names.length; i++) {
        var f = promptInput(form, names[i]);
        if (f) {
            f.disabled = off;
        }
    }
}

// Enter in a text box sends the page instead of the viewer's own form.
function checkValue(evt) {
    evt = evt || window.event;
    var key = evt.which || evt.keyCode;
    if (key != 13) {
        return true;
    }
    if (evt.preventDefault) {
        evt.preventDefault();
    }
    if (typeof checkSetAndSubmitValues == 'function') {
        checkSetAndSubmitValues();
    }
    return false;
}

function setPromptSingleValue(form, type, name) {
    if (promptChecked(form, name + 'NULL')) {
        setHiddenValue(form, name, PROMPT_NULL);
        return true;
    }
    var value = takeValue(type, promptValueOf(form, name + 'DiscreteValue'));
    if (value === false) {
        return false;
    }
    setHiddenValue(form, name, value === '' ? PROMPT_EMPTY : value);
    return true;
}

// A range field; a field that takes discrete values too falls back to its discrete value.
function setPromptRangeValue(form, type, name) {
    if (promptChecked(form, name + 'NULL')) {
        setHiddenValue(form, name, PROMPT_NULL);
        return true;
    }
    var range = takeRange(form, type, name);
    if (range === false) {
        return false;
    }
    if (range === '' && promptInput(form, name + 'DiscreteValue')) {
        return setPromptSingleValue(form, type, name);
    }
    setHiddenValue(form, name, range === '' ? PROMPT_EMPTY : range);
    return true;
}

// The values of the list box; with none there, the value still in the text boxes.
function setPromptMultipleValue(form, type, name) {
    if (promptChecked(form, name + 'NULL')) {
        setHiddenValue(form, name, PROMPT_NULL);
        return true;
    }
    var values = [];
    var list = promptInput(form, name + 'ListBox');
    for (var i = 0; list && i < list.options.length; i++) {
        values.push(list.options[i].value);
    }
    if (values.length == 0) {
        var pending = '';
        if (promptInput(form, name + 'DiscreteValue')) {
            pending = takeValue(type, promptValueOf(form, name + 'DiscreteValue'));
        }
        if (pending === '' && promptInput(form, name + 'LowerBound')) {
            pending = takeRange(form, type, name);
        }
        if (pending === false) {
            return false;
        }
        if (pending !== '') {
            values.push(pending);
        }
    }
    setHiddenValue(form, name, values.length == 0 ? PROMPT_EMPTY : values.join(PROMPT_MULT));
    return true;
}

// The UTF-8 bytes of the text, one character per byte.
bobj.encodeUTF8 = function (text) {
    return encodeURIComponent(String(text)).replace(/%([0-9A-F]{2})/g, function (all, hex) {
        return String.fromCharCode(parseInt(hex, 16));
    });
};

bobj.encodeBASE64 = function (bytes) {
    return window.btoa(bytes);
};
