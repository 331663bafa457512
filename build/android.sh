#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path, res/ into aapt) and runs aapt over
# src/main/res, writing R.java for the manifest package and every R package the code imports.
set -e
base=$1 target=$2
res=() pkgs=(com.lansavik.baseui com.lansavik.module.appstore com.lansavik.module.configure
  com.lansavik.module.launcher com.lansavik.module.usercenter com.lansavik.module.lockscreen
  com.lansavik.module.tool com.lansavik.module.api com.lansavik.module.multiaccount
  com.launcher.ad com.mgyapp.ad)
for a in main/*.aar test/*.aar; do
  [ -f "$a" ] || continue
  n=$(basename "$a" .aar)
  [ "$a" = "test/$n.aar" ] && [ -f "main/$n.aar" ] && continue
  out=$target/classes; [ "$a" = "test/$n.aar" ] && out=$target/test-classes
  mkdir -p "x/$n" "$out"
  (cd "x/$n" && jar xf "../../$a")
  [ -f "x/$n/classes.jar" ] && (cd "$out" && jar xf "$target/aar/x/$n/classes.jar")
  if [ "$a" = "main/$n.aar" ] && [ -d "x/$n/res" ] && [ -n "$(ls -A "x/$n/res")" ]; then
    res+=(-S "x/$n/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "x/$n/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res[@]}" --extra-packages "$extra" \
  -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
