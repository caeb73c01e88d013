/*
 * crv.js: the client of the report viewer page.
 *
 * The page the viewer writes sets crv_config, loads this file, calls
 * bobj.crv.initLog(log4javascript.Level.X, servletUri) and then bobj.crv.writeWidget(widget) where the
 * viewer belongs. The widget is a tree of {cons: "bobj.crv.newX", args: {...}, children: [...]}
 * built by the server's renderers; each cons names one of the functions below. The report page HTML
 * the server writes before the widget (a hidden div) is moved into the viewer. Links in the report
 * page call bobj.event.publish(command, target, argument...).
 *
 * Events go back to the server as a POST of CRVEventTarget (the viewer name), CRVEventArgument and
 * CRVCompositeViewState: to the page itself (a full page post), or, when crv_config.useAsync is set,
 * to the viewer servlet with "Accept: application/json", which answers {update, state} or {error}.
 * Export and print post to the servlet with ServletTask=Export / Print into a new window.
 *
 * The server reads CRVEventTarget, CRVEventArgument, CRVCompositeViewState and prompt fields through
 * a helper that URL-decodes once more after the container has decoded the form, and it URL-decodes
 * each string value of a JSON event argument again. So those fields are sent encodeURIComponent'ed
 * once before the form encoding, and the string values inside a JSON argument once more.
 */

var bobj = window.bobj || {};

if (typeof log4javascript == 'undefined') {
    // The page names the client log level as log4javascript.Level.<log4j level name>.
    var log4javascript = {
        Level: {
            ALL: {name: 'ALL', level: 0},
            TRACE: {name: 'TRACE', level: 1},
            DEBUG: {name: 'DEBUG', level: 2},
            INFO: {name: 'INFO', level: 3},
            WARN: {name: 'WARN', level: 4},
            ERROR: {name: 'ERROR', level: 5},
            FATAL: {name: 'FATAL', level: 6},
            OFF: {name: 'OFF', level: 7}
        }
    };
}

(function () {
    // Every viewer on a page includes this file; the first load defines everything.
    if (bobj.crv && bobj.crv.writeWidget) {
        return;
    }

    var crv = bobj.crv = {};
    crv.params = {};
    bobj.event = {};

    var DEFAULT_SERVLET = 'CrystalReportViewerHandler';
    var ZOOMS = [25, 50, 75, 100, 125, 150, 200, 300, 400];

    var viewers = {};
    var logLevel = null;
    var servletUri = null;
    var lastClick = null;

    /* ---------------------------------------------------------------- helpers */

    function byId(id) {
        return id ? document.getElementById(id) : null;
    }

    function make(tag, className, text) {
        var e = document.createElement(tag);
        if (className) {
            e.className = className;
        }
        if (text != null) {
            e.appendChild(document.createTextNode(text));
        }
        return e;
    }

    function px(value) {
        return (typeof value == 'number') ? value + 'px' : value;
    }

    function on(element, type, handler) {
        element.addEventListener(type, handler, false);
    }

    // The string values of an argument object, URL-encoded for the server's second decoding.
    function encodeValues(value) {
        var result, key, i;
        if (typeof value == 'string') {
            return encodeURIComponent(value);
        }
        if (value instanceof Array) {
            result = [];
            for (i = 0; i < value.length; i++) {
                result.push(encodeValues(value[i]));
            }
            return result;
        }
        if (value && typeof value == 'object') {
            result = {};
            for (key in value) {
                if (value.hasOwnProperty(key)) {
                    result[key] = encodeValues(value[key]);
                }
            }
            return result;
        }
        return value;
    }

    // A JSON argument object, or a "name=value&..." string as the report page links give it.
    function argumentText(argument) {
        if (argument == null) {
            return '';
        }
        if (typeof argument == 'string') {
            return argument;
        }
        return JSON.stringify(encodeValues(argument));
    }

    function addHidden(form, name, value) {
        var input = document.createElement('input');
        input.type = 'hidden';
        input.name = name;
        input.value = value;
        form.appendChild(input);
    }

    function lookup(path) {
        var parts = path.split('.');
        var o = window;
        for (var i = 0; i < parts.length && o; i++) {
            o = o[parts[i]];
        }
        return (typeof o == 'function') ? o : null;
    }

    // Builds the widget of one {cons, args, children} node.
    function build(json, viewer) {
        if (!json || typeof json.cons != 'string') {
            return null;
        }
        var cons = lookup(json.cons);
        if (!cons) {
            log('WARN', 'unknown widget ' + json.cons);
            return null;
        }
        return cons(json.args || {}, json.children || [], viewer);
    }

    function buildChildren(children, viewer) {
        var result = [];
        for (var i = 0; i < children.length; i++) {
            var w = build(children[i], viewer);
            if (w) {
                result.push(w);
            }
        }
        return result;
    }

    // Sends a client message to the servlet's log (ServletTask=Log), at or above the page's level.
    function log(levelName, message) {
        var level = log4javascript.Level[levelName];
        if (!servletUri || !logLevel || !level || level.level < logLevel.level || !window.XMLHttpRequest) {
            return;
        }
        var config = window.crv_config || {};
        if (config.logging && config.logging.id != null) {
            message = '[' + config.logging.id + '] ' + message;
        }
        try {
            var xhr = new XMLHttpRequest();
            xhr.open('POST', servletUri, true);
            xhr.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded; charset=UTF-8');
            xhr.send('ServletTask=Log&level=' + encodeURIComponent(levelName)
                + '&message=' + encodeURIComponent(message));
        } catch (e) {
        }
    }

    // The named fields inside an element, as [name, value] pairs, as a form would post them.
    function collectFields(container) {
        var fields = [];
        if (!container) {
            return fields;
        }
        var inputs = container.querySelectorAll('input, select, textarea');
        for (var i = 0; i < inputs.length; i++) {
            var f = inputs[i];
            if (!f.name || f.disabled || f.name.indexOf('CRV') == 0) {
                continue;
            }
            if ((f.type == 'checkbox' || f.type == 'radio') && !f.checked) {
                continue;
            }
            if (f.type == 'button' || f.type == 'submit' || f.type == 'reset') {
                continue;
            }
            if (f.tagName.toLowerCase() == 'select') {
                for (var j = 0; j < f.options.length; j++) {
                    if (f.options[j].selected) {
                        fields.push([f.name, f.options[j].value]);
                    }
                }
            } else {
                fields.push([f.name, f.value]);
            }
        }
        return fields;
    }

    function errorBox(html) {
        var box = make('div', 'crvError');
        var close = make('button', 'crvErrorClose', 'x');
        close.type = 'button';
        on(close, 'click', function () {
            if (box.parentNode) {
                box.parentNode.removeChild(box);
            }
        });
        var text = make('div');
        text.innerHTML = html;
        box.appendChild(close);
        box.appendChild(text);
        return box;
    }

    on(document, 'mousedown', function (e) {
        lastClick = {target: e.target, offsetX: e.offsetX, offsetY: e.offsetY};
    });

    /* ---------------------------------------------------------------- viewer */

    function Viewer(id) {
        this.id = id;
        this.config = window.crv_config || {};
        this.servletUri = servletUri || DEFAULT_SERVLET;
        this.stateText = null;
        this.pageControls = [];
        this.searchControls = [];
        this.zoomControls = [];
        this.activeView = null;
        this.tabs = null;
        this.exportUI = null;
        this.printUI = null;
        this.processingUI = null;
        this.el = null;
        viewers[id] = this;
    }

    Viewer.prototype.getForm = function () {
        return document.forms[this.id + '_form'] || byId(this.id + '_form');
    };

    Viewer.prototype.getStateInput = function () {
        var form = this.getForm();
        var input = form ? form.elements.CRVCompositeViewState : null;
        return input || byId('CRVCompositeViewState');
    };

    // The composite view state the page holds: {viewerName: viewState, ...}, as JSON text.
    Viewer.prototype.getStateText = function () {
        if (this.stateText != null) {
            return this.stateText;
        }
        var input = this.getStateInput();
        return input ? input.value : '';
    };

    Viewer.prototype.getCompositeState = function () {
        try {
            var state = JSON.parse(this.getStateText());
            if (state && typeof state == 'object') {
                return state;
            }
        } catch (e) {
        }
        return {};
    };

    Viewer.prototype.setCompositeState = function (composite) {
        var text = JSON.stringify(composite);
        var input = this.getStateInput();
        if (input) {
            input.value = text;
            this.stateText = null;
        } else {
            this.stateText = text;
        }
    };

    Viewer.prototype.setViewState = function (state) {
        var composite = this.getCompositeState();
        composite[this.id] = state;
        this.setCompositeState(composite);
    };

    Viewer.prototype.getZoom = function () {
        var state = this.getCompositeState()[this.id];
        if (state && state.common && typeof state.common.zoom == 'number') {
            return state.common.zoom;
        }
        return 100;
    };

    // Opens or closes a group tree node in the view state's expanded paths, e.g. "0-2" is
    // {"0": {"2": {}}}.
    Viewer.prototype.setNodeExpanded = function (groupPath, expanded) {
        var composite = this.getCompositeState();
        var state = composite[this.id];
        var view = state && state.curViewId != null ? state[state.curViewId] : null;
        if (!view) {
            return false;
        }
        var keys = String(groupPath).split('-');
        var paths = view.gpTreeCurrentExpandedPaths;
        if (!paths || typeof paths != 'object') {
            paths = view.gpTreeCurrentExpandedPaths = {};
        }
        var node = paths;
        for (var i = 0; i < keys.length - 1; i++) {
            if (!node[keys[i]] || typeof node[keys[i]] != 'object') {
                if (!expanded) {
                    return true;
                }
                node[keys[i]] = {};
            }
            node = node[keys[i]];
        }
        var last = keys[keys.length - 1];
        if (expanded) {
            if (!node[last] || typeof node[last] != 'object') {
                node[last] = {};
            }
        } else {
            delete node[last];
        }
        this.setCompositeState(composite);
        return true;
    };

    // Posts an event of this viewer: asynchronously to the servlet when the page asks for it,
    // otherwise as a post of the page.
    Viewer.prototype.sendEvent = function (argument, fields) {
        if (this.config.useAsync && window.XMLHttpRequest && !fields) {
            this.postAsync(argument);
        } else {
            this.postPage(argument, fields);
        }
    };

    Viewer.prototype.eventFields = function (argument) {
        return [
            ['CRVEventTarget', encodeURIComponent(this.id)],
            ['CRVEventArgument', encodeURIComponent(argumentText(argument))],
            ['CRVCompositeViewState', encodeURIComponent(this.getStateText())]
        ];
    };

    Viewer.prototype.submit = function (action, target, fields) {
        var post = document.createElement('form');
        post.method = 'post';
        post.action = action;
        if (target) {
            post.target = target;
        }
        post.style.display = 'none';
        for (var i = 0; i < fields.length; i++) {
            addHidden(post, fields[i][0], fields[i][1]);
        }
        document.body.appendChild(post);
        post.submit();
        document.body.removeChild(post);
    };

    Viewer.prototype.postPage = function (argument, extra) {
        var form = this.getForm();
        var action = form ? form.getAttribute('action') : null;
        var fields = this.eventFields(argument);
        if (extra) {
            for (var i = 0; i < extra.length; i++) {
                fields.push([extra[i][0], encodeURIComponent(extra[i][1])]);
            }
        }
        this.showProcessing();
        this.submit(action || window.location.href, null, fields);
    };

    // Export and print: the servlet answers with the export itself, shown in a new window.
    Viewer.prototype.postServlet = function (task, argument) {
        var fields = this.eventFields(argument);
        fields.unshift(['ServletTask', task]);
        this.submit(this.servletUri, '_blank', fields);
    };

    // Posts an event to the servlet, asking for JSON; done(xhr) runs when the answer is complete.
    Viewer.prototype.postJson = function (argument, done) {
        var fields = this.eventFields(argument);
        var body = [];
        for (var i = 0; i < fields.length; i++) {
            body.push(fields[i][0] + '=' + encodeURIComponent(fields[i][1]));
        }
        var xhr = new XMLHttpRequest();
        xhr.open('POST', this.servletUri, true);
        xhr.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded; charset=UTF-8');
        xhr.setRequestHeader('Accept', 'application/json');
        xhr.onreadystatechange = function () {
            if (xhr.readyState == 4) {
                done(xhr);
            }
        };
        xhr.send(body.join('&'));
    };

    Viewer.prototype.postAsync = function (argument) {
        var self = this;
        this.showProcessing();
        this.postJson(argument, function (xhr) {
            self.hideProcessing();
            var reply = null;
            if (xhr.status == 200) {
                try {
                    reply = JSON.parse(xhr.responseText);
                } catch (e) {
                }
            }
            if (!reply || typeof reply != 'object') {
                log('ERROR', 'viewer update failed (HTTP ' + xhr.status + '), posting the page instead');
                self.postPage(argument);
                return;
            }
            self.applyReply(reply);
        });
    };

    // Posts an event whose answer is JSON of its own (a list of values), not a viewer update; the
    // answer may be UTF-16 with a byte order mark, which the browser decodes.
    Viewer.prototype.request = function (argument, callback) {
        this.postJson(argument, function (xhr) {
            var reply = null;
            try {
                reply = JSON.parse(xhr.responseText.replace(/^\uFEFF/, ''));
            } catch (e) {
                log('ERROR', 'list of values request failed (HTTP ' + xhr.status + ')');
            }
            callback(reply);
        });
    };

    Viewer.prototype.applyReply = function (reply) {
        if (reply.error) {
            this.showError(reply.error.errorMessage || '');
            log('ERROR', 'viewer update error: ' + (reply.error.errorMessage || ''));
            return;
        }
        if (reply.state) {
            this.setViewState(reply.state);
            for (var i = 0; i < this.zoomControls.length; i++) {
                this.zoomControls[i](this.getZoom());
            }
            this.updateTabs();
        }
        var update = reply.update;
        if (!update) {
            return;
        }
        if (update.promptDlg) {
            if (update.promptDlg.html) {
                this.showPromptDialog(update.promptDlg.html);
            } else {
                this.postPage(null);
            }
            return;
        }
        var children = update.children || [];
        for (var j = 0; j < children.length; j++) {
            var c = children[j];
            if (c.cons == 'bobj.crv.newToolbar') {
                this.updateToolbar(c.children || []);
            } else if (c.activeView && this.activeView) {
                this.activeView.update(c.activeView, this);
            }
        }
    };

    Viewer.prototype.updateToolbar = function (items) {
        var i, j, args;
        for (i = 0; i < items.length; i++) {
            args = items[i].args || {};
            if (items[i].cons == 'bobj.crv.newSelectPageControl') {
                for (j = 0; j < this.pageControls.length; j++) {
                    this.pageControls[j].set(args.curPage, args.numPages);
                }
            } else if (items[i].cons == 'bobj.crv.newSearchTextControl') {
                for (j = 0; j < this.searchControls.length; j++) {
                    this.searchControls[j].value = args.searchText || '';
                }
            }
        }
    };

    // The drill-down tabs, from the views the view state lists (a drill-down adds one).
    Viewer.prototype.updateTabs = function () {
        var state = this.getCompositeState()[this.id];
        var order = state && state.common ? state.common.rptAlbumOrder : null;
        if (!this.tabs || !(order instanceof Array)) {
            return;
        }
        this.tabs.innerHTML = '';
        for (var i = 0; i < order.length; i++) {
            var view = state[order[i]];
            if (!view || typeof view != 'object') {
                continue;
            }
            this.tabs.appendChild(albumTab({label: view.rptViewLabel, viewStateId: order[i]},
                String(order[i]) == String(state.curViewId), this));
        }
    };

    Viewer.prototype.showError = function (html) {
        if (this.el) {
            this.el.insertBefore(errorBox(html), this.el.firstChild);
        }
    };

    Viewer.prototype.showProcessing = function () {
        if (this.processingUI) {
            this.processingUI.show();
        }
    };

    Viewer.prototype.hideProcessing = function () {
        if (this.processingUI) {
            this.processingUI.hide();
        }
    };

    Viewer.prototype.showPromptDialog = function (html) {
        var dialog = openDialog(this, 'crvPromptDialog');
        var content = make('div', 'crvPromptPage');
        content.innerHTML = html;
        dialog.body.appendChild(content);
        // Scripts set through innerHTML do not run: the prompt page's (prompts.js and the
        // functions its OK button calls) are added again as new script elements.
        var scripts = content.getElementsByTagName('script');
        for (var i = 0; i < scripts.length; i++) {
            var script = document.createElement('script');
            if (scripts[i].src) {
                script.src = scripts[i].src;
            } else {
                script.text = scripts[i].text;
            }
            document.body.appendChild(script);
        }
    };

    // A small dialog over the page; returns {el, body, buttons, close}.
    function openDialog(viewer, className, title) {
        var shade = make('div', 'crvShade');
        var box = make('div', 'crvDialog ' + (className || ''));
        var dialog = {el: shade};
        dialog.close = function () {
            if (shade.parentNode) {
                shade.parentNode.removeChild(shade);
            }
        };
        if (title) {
            box.appendChild(make('div', 'crvDialogTitle', title));
        }
        dialog.body = make('div', 'crvDialogBody');
        dialog.buttons = make('div', 'crvDialogButtons');
        box.appendChild(dialog.body);
        box.appendChild(dialog.buttons);
        shade.appendChild(box);
        (viewer.el || document.body).appendChild(shade);
        return dialog;
    }

    function dialogButton(dialog, label, handler) {
        var b = make('button', 'crvButton', label);
        b.type = 'button';
        on(b, 'click', handler);
        dialog.buttons.appendChild(b);
        return b;
    }

    // "All pages" or "From .. To ..", as the export and print dialogs offer it.
    function rangeChooser(dialog, name) {
        var all = make('input');
        all.type = 'radio';
        all.name = name + '_range';
        all.checked = true;
        var some = make('input');
        some.type = 'radio';
        some.name = name + '_range';
        var from = make('input', 'crvNumber');
        from.type = 'text';
        from.size = 3;
        from.value = '1';
        var to = make('input', 'crvNumber');
        to.type = 'text';
        to.size = 3;
        to.value = '1';
        var row1 = make('div', 'crvDialogRow');
        var l1 = make('label');
        l1.appendChild(all);
        l1.appendChild(document.createTextNode(' All pages'));
        row1.appendChild(l1);
        var row2 = make('div', 'crvDialogRow');
        var l2 = make('label');
        l2.appendChild(some);
        l2.appendChild(document.createTextNode(' Pages from '));
        row2.appendChild(l2);
        row2.appendChild(from);
        row2.appendChild(document.createTextNode(' to '));
        row2.appendChild(to);
        on(from, 'focus', function () { some.checked = true; });
        on(to, 'focus', function () { some.checked = true; });
        dialog.body.appendChild(row1);
        dialog.body.appendChild(row2);
        return function (argument) {
            if (some.checked) {
                argument.range = 'true';
                argument.from = String(parseInt(from.value, 10) || 1);
                argument.to = String(parseInt(to.value, 10) || 1);
            } else {
                argument.range = 'false';
            }
            return argument;
        };
    }

    Viewer.prototype.showExportDialog = function () {
        var self = this;
        var ui = this.exportUI || {formats: [{name: 'PDF', value: 'PDF'}], canSupportRange: false};
        var dialog = openDialog(this, 'crvExportDialog', 'Export');
        var select = make('select', 'crvSelect');
        for (var i = 0; i < ui.formats.length; i++) {
            var option = make('option', null, ui.formats[i].name);
            option.value = ui.formats[i].value;
            select.appendChild(option);
        }
        var row = make('div', 'crvDialogRow');
        row.appendChild(document.createTextNode('Format: '));
        row.appendChild(select);
        dialog.body.appendChild(row);
        var range = ui.canSupportRange ? rangeChooser(dialog, this.id + '_export') : null;
        dialogButton(dialog, 'Export', function () {
            var argument = {tb: 'crexport', text: select.value, asAtth: 'true'};
            argument = range ? range(argument) : argument;
            if (!range) {
                argument.range = 'false';
            }
            dialog.close();
            self.postServlet('Export', argument);
        });
        dialogButton(dialog, 'Cancel', dialog.close);
    };

    // Printing is an export to PDF shown inline, for the browser to print.
    Viewer.prototype.showPrintDialog = function () {
        var self = this;
        var dialog = openDialog(this, 'crvPrintDialog', 'Print');
        var range = rangeChooser(dialog, this.id + '_print');
        dialogButton(dialog, 'Print', function () {
            var argument = range({tb: 'crexport', text: 'PDF', asAtth: 'false'});
            dialog.close();
            self.postServlet('Print', argument);
        });
        dialogButton(dialog, 'Cancel', dialog.close);
    };

    /* ---------------------------------------------------------------- page entry points */

    crv.initLog = function (level, uri) {
        logLevel = level;
        servletUri = uri;
    };

    crv.getLangCode = function () {
        return (window.crv_config && window.crv_config.lang) || 'en';
    };

    crv.writeWidget = function (json) {
        var script = document.currentScript;
        if (!script) {
            var scripts = document.getElementsByTagName('script');
            script = scripts[scripts.length - 1];
        }
        var widget = null;
        try {
            if (json && json.cons == 'bobj.crv.newPromptPage') {
                // A pending logon or prompt replaces the viewer with the prompt page.
                var viewer = new Viewer((json.args || {}).id);
                viewer.el = make('div', 'crvViewer crvPromptViewer');
                widget = build(json, viewer);
                if (widget) {
                    viewer.el.appendChild(widget.el);
                }
                widget = viewer;
            } else {
                widget = build(json, null);
            }
        } catch (e) {
            log('ERROR', 'could not build the viewer: ' + e);
            throw e;
        }
        if (widget && widget.el && script && script.parentNode) {
            script.parentNode.insertBefore(widget.el, script);
        }
    };

    // Called by the links of the report page: (command, target, argument) or, for a chart or map
    // drill down, (command, target, event, name, group, x, y, page, part, twips per pixel).
    bobj.event.publish = function (command, target) {
        var viewer = viewers[target] || new Viewer(target);
        var a = arguments;
        if (command == 'drilldownGraph') {
            var e = a[2] || lastClick;
            var x = parseFloat(a[5]) || 0;
            var y = parseFloat(a[6]) || 0;
            var twips = parseFloat(a[9]) || 15;
            var zoom = viewer.getZoom() / 100;
            if (e && typeof e.offsetX == 'number') {
                x += e.offsetX * twips / zoom;
                y += e.offsetY * twips / zoom;
            }
            var drill = {coord: Math.round(x) + '-' + Math.round(y), name: a[3] || '', brch: a[4] || ''};
            if (a[7]) {
                drill.pagenumber = String(a[7]);
            }
            if (a[8]) {
                drill.nextpart = a[8];
            }
            viewer.sendEvent(drill);
        } else if (typeof command == 'string' && command.indexOf('crprompt_') == 0) {
            var container = byId(a[2]) || byId(target + 'cridpromptpage') || viewer.el;
            viewer.sendEvent({crprompt: command.substring('crprompt_'.length)}, collectFields(container));
        } else {
            viewer.sendEvent(a.length > 2 ? a[2] : '');
        }
    };

    /* ---------------------------------------------------------------- widgets */

    crv.newViewer = function (args, children) {
        var viewer = new Viewer(args.id);
        var el = viewer.el = make('div', 'crvViewer');
        el.id = args.id + '_crv';
        var style = args.visualStyle || {};
        if (args.layoutType == 'client') {
            el.className += ' crvClient';
            el.style.top = style.top || '0px';
            el.style.left = style.left || '0px';
        } else if (args.layoutType == 'fixed') {
            el.className += ' crvFixed';
            el.style.width = style.width;
            el.style.height = style.height;
        }
        var body = make('div', 'crvBody');
        var bottom = [];
        var widgets = buildChildren(children, viewer);
        var top = [];
        for (var i = 0; i < widgets.length; i++) {
            var w = widgets[i];
            if (!w.el) {
                continue;
            }
            if (w.isToolbar) {
                (w.bottom ? bottom : top).push(w.el);
            } else {
                body.appendChild(w.el);
            }
        }
        for (i = 0; i < top.length; i++) {
            el.appendChild(top[i]);
        }
        el.appendChild(body);
        for (i = 0; i < bottom.length; i++) {
            el.appendChild(bottom[i]);
        }
        return viewer;
    };

    crv.newToolbar = function (args, children, viewer) {
        var el = make('div', 'crvToolbar');
        if (args.id) {
            el.id = args.id;
        }
        var items = buildChildren(children, viewer);
        for (var i = 0; i < items.length; i++) {
            if (items[i].el) {
                if (items[i].right) {
                    items[i].el.className += ' crvRight';
                }
                el.appendChild(items[i].el);
            }
        }
        return {el: el, isToolbar: true, bottom: args.layoutAlign == 'bottom'};
    };

    crv.newToolbarSeparator = function () {
        return {el: make('span', 'crvSeparator')};
    };

    function toolButton(args, label, title, handler) {
        var b = make('button', 'crvButton', label);
        b.type = 'button';
        b.title = title;
        if (args.id) {
            b.id = args.id;
        }
        if (args.isDisabled) {
            b.disabled = true;
        }
        on(b, 'click', handler);
        return {el: b};
    }

    function commandButton(label, title, command) {
        return function (args, children, viewer) {
            return toolButton(args, label, title, function () {
                viewer.sendEvent({tb: command});
            });
        };
    }

    crv.newFirstPageButton = commandButton('|<', 'First Page', 'first');
    crv.newPrevPageButton = commandButton('<', 'Previous Page', 'prev');
    crv.newNextPageButton = commandButton('>', 'Next Page', 'next');
    crv.newLastPageButton = commandButton('>|', 'Last Page', 'last');
    crv.newRefreshButton = commandButton('Refresh', 'Refresh', 'refresh');
    crv.newGroupTreeToggleButton = commandButton('Group Tree', 'Show/Hide Group Tree', 'tglgrptree');

    crv.newPanelToggleButton = function (args, children, viewer) {
        return toolButton(args, 'Parameters', 'Show Parameters', function () {
            viewer.sendEvent({swPane: 'ParameterPanel'});
        });
    };

    crv.newExportButton = function (args, children, viewer) {
        return toolButton(args, 'Export', 'Export', function () {
            viewer.showExportDialog();
        });
    };

    crv.newPrintButton = function (args, children, viewer) {
        return toolButton(args, 'Print', 'Print', function () {
            viewer.showPrintDialog();
        });
    };

    crv.newLogoButton = function () {
        return {el: make('span', 'crvLogo', 'Report Viewer'), right: true};
    };

    // Current page and page count ("5+" while the count is not known); Enter goes to the page.
    crv.newSelectPageControl = function (args, children, viewer) {
        var el = make('span', 'crvPageControl');
        if (args.id) {
            el.id = args.id;
        }
        var input = make('input', 'crvNumber');
        input.type = 'text';
        input.size = 4;
        input.title = 'Go to Page';
        var count = make('span', 'crvPageCount');
        el.appendChild(input);
        el.appendChild(count);
        var control = {
            el: el,
            set: function (curPage, numPages) {
                input.value = curPage != null ? String(curPage) : '';
                count.innerHTML = '';
                count.appendChild(document.createTextNode(' / ' + (numPages != null ? numPages : '')));
            }
        };
        control.set(args.curPage, args.numPages);
        on(input, 'keydown', function (e) {
            if (e.keyCode == 13) {
                e.preventDefault();
                var page = parseInt(input.value, 10);
                if (page > 0) {
                    viewer.sendEvent({tb: 'gotopage', text: String(page)});
                }
            }
        });
        viewer.pageControls.push(control);
        return control;
    };

    crv.newZoomControl = function (args, children, viewer) {
        var select = make('select', 'crvSelect');
        select.title = 'Zoom';
        if (args.id) {
            select.id = args.id;
        }
        function set(zoom) {
            var zooms = ZOOMS.slice(0);
            if (zooms.indexOf(zoom) < 0) {
                zooms.push(zoom);
                zooms.sort(function (a, b) { return a - b; });
            }
            select.innerHTML = '';
            for (var i = 0; i < zooms.length; i++) {
                var option = make('option', null, zooms[i] + '%');
                option.value = String(zooms[i]);
                option.selected = zooms[i] == zoom;
                select.appendChild(option);
            }
        }
        set(parseInt(args.initialZoom, 10) || 100);
        viewer.zoomControls.push(set);
        on(select, 'change', function () {
            viewer.sendEvent({tb: 'zoom', value: select.value});
        });
        return {el: select};
    };

    crv.newSearchTextControl = function (args, children, viewer) {
        var el = make('span', 'crvSearchControl');
        if (args.id) {
            el.id = args.id;
        }
        var input = make('input', 'crvSearchText');
        input.type = 'text';
        input.title = 'Search Text';
        input.value = args.searchText || '';
        var button = make('button', 'crvButton', 'Find');
        button.type = 'button';
        button.title = 'Search';
        function search() {
            if (input.value) {
                viewer.sendEvent({tb: 'search', text: input.value});
            }
        }
        on(input, 'keydown', function (e) {
            if (e.keyCode == 13) {
                e.preventDefault();
                search();
            }
        });
        on(button, 'click', search);
        el.appendChild(input);
        el.appendChild(button);
        viewer.searchControls.push(input);
        return {el: el};
    };

    crv.newExportUI = function (args, children, viewer) {
        viewer.exportUI = {formats: args.availableFormats || [], canSupportRange: !!args.canSupportRange};
        return {};
    };

    crv.newPrintUI = function (args, children, viewer) {
        viewer.printUI = {actx: !!args.isActxPrinting};
        return {};
    };

    // Shown while an event is processed, after the delay the page gives.
    crv.newReportProcessingUI = function (args, children, viewer) {
        var delay = typeof args.delay == 'number' ? args.delay : 250;
        var box = make('div', 'crvProcessing', args.message || 'Please wait...');
        var timer = null;
        var ui = {
            show: function () {
                if (timer == null) {
                    timer = window.setTimeout(function () {
                        document.body.appendChild(box);
                    }, delay);
                }
            },
            hide: function () {
                if (timer != null) {
                    window.clearTimeout(timer);
                    timer = null;
                }
                if (box.parentNode) {
                    box.parentNode.removeChild(box);
                }
            }
        };
        viewer.processingUI = ui;
        return {};
    };

    // The report views, with drill-down tabs when the page asks for them; only the active view
    // is built, since it is the one whose page the server wrote.
    crv.newReportAlbum = function (args, children, viewer) {
        var el = make('div', 'crvAlbum');
        var active = typeof args.initTabIdx == 'number' ? args.initTabIdx : 0;
        if (active >= children.length) {
            active = 0;
        }
        if (args.displayDrilldownTab && children.length > 0) {
            var tabs = viewer.tabs = make('div', 'crvTabs');
            for (var i = 0; i < children.length; i++) {
                tabs.appendChild(albumTab(children[i].args || {}, i == active, viewer));
            }
            el.appendChild(tabs);
        }
        var view = build(children[active], viewer);
        if (view && view.el) {
            el.appendChild(view.el);
        }
        return {el: el};
    };

    function albumTab(args, active, viewer) {
        var tab = make('span', active ? 'crvTab crvTabActive' : 'crvTab', args.label || '');
        if (!active && args.viewStateId != null) {
            on(tab, 'click', function () {
                viewer.sendEvent({selectView: String(args.viewStateId)});
            });
        }
        return tab;
    }

    crv.newReportView = function (args, children, viewer) {
        var el = make('div', 'crvReportView');
        var view = {el: el, page: null, panel: null};
        var widgets = buildChildren(children, viewer);
        for (var i = 0; i < widgets.length; i++) {
            if (widgets[i].isPanel) {
                view.panel = widgets[i];
            } else if (widgets[i].isPage) {
                view.page = widgets[i];
            }
        }
        if (view.panel) {
            el.appendChild(view.panel.el);
        }
        if (view.page) {
            el.appendChild(view.page.el);
        }
        view.update = function (content, v) {
            if (content.reportPage && view.page) {
                view.page.update(content.reportPage);
            }
            if (content.toolPanel) {
                var panel = build(content.toolPanel, v);
                if (panel && panel.el) {
                    if (view.panel) {
                        el.replaceChild(panel.el, view.panel.el);
                    } else {
                        el.insertBefore(panel.el, el.firstChild);
                    }
                    view.panel = panel;
                }
            }
        };
        viewer.activeView = view;
        return view;
    };

    // The page HTML the server wrote in a hidden div (contentId) is moved into the page box.
    crv.newReportPage = function (args, children, viewer) {
        var el = make('div', 'crvPageArea');
        var box = make('div', 'crvPage');
        el.appendChild(box);
        var page = {el: el, isPage: true};
        function show(content, width, height) {
            box.style.width = px(width);
            if (content) {
                content.style.position = 'relative';
                content.style.visibility = 'visible';
                content.style.width = px(width);
                content.style.minHeight = px(height);
                content.style.height = 'auto';
            }
        }
        page.update = function (json) {
            box.innerHTML = json.content || '';
            show(byId(args.contentId), json.width, json.height);
        };
        var content = byId(args.contentId);
        if (content) {
            box.appendChild(content);
        }
        show(content, args.width, args.height);
        return page;
    };

    // Shows the part the view type names: the group tree, or the parameter panel (sent whenever
    // the report has parameters).
    crv.newToolPanel = function (args, children, viewer) {
        var el = make('div', 'crvToolPanel');
        if (args.width) {
            el.style.width = args.width;
        }
        var widgets = buildChildren(children, viewer);
        var shown = 0;
        for (var i = 0; i < widgets.length; i++) {
            if (widgets[i].el) {
                if (widgets[i].isParameterPanel && args.initialViewType != 'ParameterPanel') {
                    widgets[i].el.style.display = 'none';
                } else {
                    shown++;
                }
                el.appendChild(widgets[i].el);
            }
        }
        if (shown == 0) {
            el.style.display = 'none';
        }
        return {el: el, isPanel: true};
    };

    crv.newGroupTree = function (args, children, viewer) {
        var el = make('div', 'crvGroupTree');
        if (args.label) {
            el.appendChild(make('div', 'crvPanelTitle', args.label));
        }
        var list = make('ul', 'crvTreeList');
        var nodes = buildChildren(children, viewer);
        for (var i = 0; i < nodes.length; i++) {
            list.appendChild(nodes[i].el);
        }
        el.appendChild(list);
        return {el: el};
    };

    // A group: its name goes to the group (grp); the toggle opens it, from the server when its
    // subgroups were not sent.
    crv.newGroupTreeNode = function (args, children, viewer) {
        var el = make('li', 'crvTreeNode');
        if (args.isVisible === false) {
            el.style.display = 'none';
        }
        var toggle = make('span', 'crvTreeToggle');
        var name = make('a', 'crvTreeName', args.groupName || '');
        name.href = '#';
        name.title = args.groupName || '';
        el.appendChild(toggle);
        el.appendChild(name);
        var sub = make('ul', 'crvTreeList');
        var nodes = buildChildren(children, viewer);
        for (var i = 0; i < nodes.length; i++) {
            sub.appendChild(nodes[i].el);
        }
        el.appendChild(sub);
        var expanded = nodes.length > 0;
        function paint() {
            toggle.innerHTML = '';
            toggle.appendChild(document.createTextNode(args.leaf ? '' : (expanded ? '-' : '+')));
            sub.style.display = expanded ? '' : 'none';
        }
        paint();
        if (!args.leaf) {
            on(toggle, 'click', function () {
                if (expanded) {
                    expanded = false;
                    viewer.setNodeExpanded(args.groupPath, false);
                    paint();
                } else if (nodes.length > 0) {
                    expanded = true;
                    viewer.setNodeExpanded(args.groupPath, true);
                    paint();
                } else if (viewer.setNodeExpanded(args.groupPath, true)) {
                    viewer.sendEvent(null);
                }
            });
        }
        on(name, 'click', function (e) {
            e.preventDefault();
            viewer.sendEvent({grp: String(args.groupPath), drillname: args.groupName || ''});
        });
        return {el: el};
    };

    // The text of a prompt value: a date "Date(2024,1,31)" as 2024-01-31, anything else as it is.
    function promptValueText(value) {
        var m = /^Date\((\d+),(\d+),(\d+)\)$/.exec(value || '');
        if (m) {
            return m[1] + '-' + ('0' + m[2]).slice(-2) + '-' + ('0' + m[3]).slice(-2);
        }
        return value == null ? '' : String(value);
    }

    // A value typed on the panel as the parameter takes it (JSONParameter): a number, a boolean, a
    // date {y, m (from 0), d, ...} or a string; undefined when the text does not fit the type.
    function parameterValue(text, type) {
        if (type == 'n' || type == 'c') {
            var n = Number(text.replace(/,/g, ''));
            return isNaN(n) ? undefined : n;
        }
        if (type == 'b') {
            return /^true$/i.test(text) ? true : /^false$/i.test(text) ? false : undefined;
        }
        if (type == 'd' || type == 'dt') {
            var m = /^(\d{4})-(\d{1,2})-(\d{1,2})$/.exec(text) || /^Date\((\d+),(\d+),(\d+)\)$/.exec(text);
            return m ? {y: +m[1], m: m[2] - 1, d: +m[3], h: 0, min: 0, s: 0, ms: 0} : undefined;
        }
        return text;
    }

    // The interactive parameter of the view state with this name.
    function stateParameter(viewer, name) {
        var state = viewer.getCompositeState()[viewer.id];
        var params = state && state.common ? state.common.iactParams : null;
        for (var i = 0; params && i < params.length; i++) {
            if (params[i].paramName == name) {
                return params[i];
            }
        }
        return null;
    }

    // One prompt of the panel: its value(s) (several separated by ";"), its list of values, fetched
    // from the servlet when opened, and a search of that list.
    function parameterPrompt(unit, prompt, viewer) {
        var el = make('div', 'crvParameter');
        var type = prompt.valueDataType;
        el.appendChild(make('div', 'crvParameterName', prompt.description || prompt.name));
        var input = make('input', 'crvParameterValue');
        input.type = 'text';
        input.name = prompt.name;
        var values = [];
        for (var i = 0; prompt.values && i < prompt.values.length; i++) {
            values.push(promptValueText(prompt.values[i].value));
        }
        input.value = values.join('; ');
        var open = make('button', 'crvButton', '\u25be');
        open.type = 'button';
        open.title = 'List of values';
        var row = make('div', 'crvParameterRow');
        row.appendChild(input);
        row.appendChild(open);
        el.appendChild(row);
        var lov = make('div', 'crvParameterLov');
        lov.style.display = 'none';
        var searchText = make('input', 'crvParameterSearch');
        searchText.type = 'text';
        searchText.title = 'Search the list';
        var search = make('button', 'crvButton', 'Search');
        search.type = 'button';
        var list = make('select', 'crvParameterList');
        list.size = 6;
        list.multiple = !!prompt.allowMultiValue;
        var searchRow = make('div', 'crvParameterRow');
        searchRow.appendChild(searchText);
        searchRow.appendChild(search);
        lov.appendChild(searchRow);
        lov.appendChild(list);
        el.appendChild(lov);

        function fill(rows) {
            list.innerHTML = '';
            for (var j = 0; rows && j < rows.length; j++) {
                var option = make('option', null, rows[j].labels && rows[j].labels[0] ? rows[j].labels[0] : rows[j].value);
                option.value = promptValueText(rows[j].value);
                list.appendChild(option);
            }
        }
        function fetch() {
            var max = viewer.parameterOptions && viewer.parameterOptions.maxRows ? viewer.parameterOptions.maxRows : 200;
            viewer.request({crprompt: 'nextGenPromptingFetchLOV', lovNetworkUUID: unit.id, startIndex: 0, endIndex: max,
                    promptUUIDs: [prompt.id], promptValues: [[]]}, function (reply) {
                var lovs = reply && reply.lovs ? reply.lovs : [];
                for (var k = 0; k < lovs.length; k++) {
                    if (lovs[k].id == prompt.id) {
                        fill(lovs[k].lov ? lovs[k].lov.values : []);
                    }
                }
            });
        }
        on(open, 'click', function () {
            if (lov.style.display == 'none') {
                lov.style.display = '';
                fetch();
            } else {
                lov.style.display = 'none';
            }
        });
        function find() {
            if (!searchText.value) {
                fetch();
                return;
            }
            viewer.request({crprompt: 'nextGenPromptingSearchLOV', lovNetworkUUID: unit.id, promptUUID: prompt.id,
                    searchString: searchText.value}, function (reply) {
                fill(reply && reply.searchResult ? reply.searchResult.lov : []);
            });
        }
        on(search, 'click', find);
        on(searchText, 'keydown', function (e) {
            if (e.keyCode == 13) {
                e.preventDefault();
                find();
            }
        });
        on(list, 'change', function () {
            var chosen = [];
            for (var j = 0; j < list.options.length; j++) {
                if (list.options[j].selected) {
                    chosen.push(list.options[j].value);
                }
            }
            input.value = chosen.join('; ');
        });

        // The parameter with the panel's values, as the panel's submission (paramList) carries it;
        // null, after showing why, when a value does not fit the parameter's type.
        return {el: el, parameter: function () {
            var param = stateParameter(viewer, prompt.name) ||
                    {paramName: prompt.name, reportName: '', valueDataType: type};
            var copy = {};
            for (var key in param) {
                if (param.hasOwnProperty(key) && key != 'defaultValues') {
                    copy[key] = param[key];
                }
            }
            copy.value = [];
            var texts = input.value.split(';');
            for (var j = 0; j < texts.length; j++) {
                var text = texts[j].replace(/^\s+|\s+$/g, '');
                if (!text) {
                    continue;
                }
                var v = parameterValue(text, copy.valueDataType || type);
                if (v === undefined) {
                    viewer.showError('Not a value of ' + (prompt.description || prompt.name) + ': ' + text);
                    return null;
                }
                copy.value.push(v);
            }
            return copy;
        }};
    }

    // The parameters of the report, from the prompt data the server sends with the panel; Apply
    // submits their values (crprompt=paramPanel) and the report is shown with them.
    crv.params.newParameterPanel = function (args, children, viewer) {
        var el = make('div', 'crvParameterPanel');
        if (args.label) {
            el.appendChild(make('div', 'crvPanelTitle', args.label));
        }
        var data = args.promptData || {};
        viewer.parameterOptions = data.options || null;
        var prompts = [];
        var units = data.promptUnits || [];
        for (var i = 0; i < units.length; i++) {
            for (var j = 0; units[i].prompts && j < units[i].prompts.length; j++) {
                var p = parameterPrompt(units[i], units[i].prompts[j], viewer);
                prompts.push(p);
                el.appendChild(p.el);
            }
        }
        if (prompts.length > 0) {
            var apply = make('button', 'crvButton', 'Apply');
            apply.type = 'button';
            on(apply, 'click', function () {
                var paramList = [];
                for (var k = 0; k < prompts.length; k++) {
                    var param = prompts[k].parameter();
                    if (!param) {
                        return;
                    }
                    paramList.push(param);
                }
                viewer.sendEvent({crprompt: 'paramPanel', paramList: paramList});
            });
            var buttons = make('div', 'crvParameterButtons');
            buttons.appendChild(apply);
            el.appendChild(buttons);
        }
        return {el: el, isParameterPanel: true};
    };

    // The prompt or logon page the server wrote in a hidden div (contentId).
    crv.newPromptPage = function (args, children, viewer) {
        var el = make('div', 'crvPromptPage');
        var content = byId(args.contentId);
        if (content) {
            content.style.display = '';
            el.appendChild(content);
        }
        buildChildren(children, viewer);
        return {el: el};
    };
})();
