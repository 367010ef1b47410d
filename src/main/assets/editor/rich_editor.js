// Editing page of RichEditor: RE.* is called from Java; every change is sent back through
// re-callback://, and the caret position goes to androidManager.curChange (MailJs).
var RE = {};
RE.editor = document.getElementById('editor');

RE.setHtml = function (contents) {
    RE.editor.innerHTML = decodeURIComponent(contents);
    RE.callback();
};

RE.setPlaceholder = function (placeholder) {
    RE.editor.setAttribute('placeholder', decodeURIComponent(placeholder));
};

RE.setHeight = function (size) {
    RE.editor.style.minHeight = size;
};

RE.callback = function () {
    window.location.href = 're-callback://' + encodeURIComponent(RE.editor.innerHTML);
};

RE.caretChange = function () {
    var selection = window.getSelection();
    if (!selection.rangeCount || !window.androidManager) {
        return;
    }
    var rect = selection.getRangeAt(0).getBoundingClientRect();
    var y = rect.top || rect.bottom ? rect.top + window.scrollY : RE.editor.offsetTop;
    window.androidManager.curChange(JSON.stringify({y: y}));
};

RE.editor.addEventListener('input', function () {
    RE.callback();
    RE.caretChange();
});
RE.editor.addEventListener('keyup', RE.caretChange);
RE.editor.addEventListener('click', RE.caretChange);
