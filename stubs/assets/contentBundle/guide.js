// Called by the app after a page loads: scroll to an anchor, mark each occurrence of a word.
function jumpTo(name) {
  var target = document.getElementById(name) || document.getElementsByName(name)[0];
  if (target) target.scrollIntoView();
}
function uiWebview_HighlightAllOccurencesOfString(word) {
  if (!word) return;
  var walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT), nodes = [];
  while (walker.nextNode()) nodes.push(walker.currentNode);
  nodes.forEach(function (node) {
    var at = node.nodeValue.toLowerCase().indexOf(word.toLowerCase());
    if (at < 0) return;
    var match = node.splitText(at);
    match.splitText(word.length);
    var mark = document.createElement('mark');
    match.parentNode.replaceChild(mark, match);
    mark.appendChild(match);
  });
}
