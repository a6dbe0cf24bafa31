#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aars: its classes into target/classes, its res/ and
# manifest package into one aapt run that makes every R package (the project's and the AARs').
set -e
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/generated-sources/r $t/aar-res
res=() pkgs=()
for aar in $t/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$t/aar-res/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $t/classes -x 'META-INF/*'
  fi
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
own=com.baijiayun.liveuibase:com.baijiayun.groupclassui:com.baijiayun.live.ui:com.baijiayun.liveshow.ui:com.nj.baijiayun.basic:com.nj.baijiayun.sdk_player
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_ -J $t/generated-sources/r \
  --extra-packages "$own${extra:+:$extra}"
