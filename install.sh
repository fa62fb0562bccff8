#!/bin/sh
# Installs what the daemon needs on this (Debian) host, as root: the host programs it runs, Sigar's
# native library, the gamepanelio-passwd helper and the SteamCMD stand-in from stubs/.
set -e
cd "$(dirname "$0")"
apt-get update
DEBIAN_FRONTEND=noninteractive apt-get install -y sudo passwd procps psmisc daemontools libhyperic-sigar-java openssl
install -m 755 src/main/scripts/gamepanelio-passwd /usr/sbin/gamepanelio-passwd
install -d /usr/games
install -m 755 stubs/steamcmd/steamcmd /usr/games/steamcmd
