function onAppFunctionCallback(json) { console.log(json); }
function share() { window.JsBridge.callAppFunc("shareApp", JSON.stringify({package_name: "", share_url: location.href}), 1); }
