#!/bin/bash
# Run by Maven in generate-sources: puts the AARs' classes on the class paths, links the app's and
# the AARs' resources with Debian's aapt2 into R.java and the resource apk, and tells Robolectric
# where the manifest and that apk are.
set -e
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/generated-sources/r $t/classes $t/test-classes/com/android/tools
flats=()
pkgs=()
for aar in $t/aars/*.aar $t/test-aars/*.aar; do
    d=$t/aar/$(basename $aar .aar)
    unzip -qo $aar -d $d
    out=$t/classes
    [[ $aar == $t/test-aars/* ]] && out=$t/test-classes
    for jar in $d/classes.jar $d/libs/*.jar; do
        [ -f $jar ] && unzip -qo $jar -d $out
    done
    if [ -n "$(ls -A $d/res 2>/dev/null)" ]; then
        aapt2 compile --dir $d/res -o $d-res.zip
        flats+=($d-res.zip)
        pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
    fi
done
aapt2 compile --dir src/main/res -o $t/aar/app-res.zip
aapt2 link -o $t/resources.ap_ -I /usr/share/android-framework-res/framework-res.apk \
    --manifest src/main/AndroidManifest.xml -A src/main/assets --java $t/generated-sources/r \
    --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" $t/aar/app-res.zip "${flats[@]}"
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
END
