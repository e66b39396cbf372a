#!/usr/bin/env bash
# Run by the build: links the resources at the ids R.java gives them.
set -euo pipefail
[ -d node_modules ] || npm ci --silent
res=target/res
rm -rf $res && mkdir -p target/monitor && cp -r src/main/res $res
(cd target/monitor && jar xf "$2" classes.jar)
name() { echo "${1%.*}" | tr 'A-Z/' 'a-z_' | tr -cd 'a-z0-9_'; }
for f in node_modules/@expo/vector-icons/build/vendor/react-native-vector-icons/Fonts/*.ttf; do
  cp "$f" $res/raw/$(name "$f").ttf
done
for f in node_modules/@react-navigation/elements/lib/module/assets/{back-icon,back-icon-mask,clear-icon,close-icon,search-icon}.png; do
  cp "$f" $res/drawable/$(name "$f").png
done
awk 'BEGIN { print "<resources>" } / class / { type = $5 } / int / { n = $4; if (type == "style") gsub("_", ".", n)
  printf "<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, n, $6 } END { print "</resources>" }' \
  src/main/java/com/bririmex/MyStatus/R.java > $res/values/public.xml
aapt package -f --no-crunch -M src/main/AndroidManifest.xml -S $res -I "$1" -F target/MyStatus.ap_
