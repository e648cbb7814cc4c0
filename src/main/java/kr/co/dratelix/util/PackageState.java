/*
 * Takes one snapshot of installed applications at construction and answers lookups against it, so
 * apps installed later go unseen. Each check scans the list for a package name containing the
 * given text, differing only by the system flag.
 */
package kr.co.dratelix.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class PackageState
{
	List<ApplicationInfo> installedAppList = null;

	public PackageState(Activity activity)
	{
		// GET_UNINSTALLED_PACKAGES also lists apps removed with their data kept, so those can
		// match.
		installedAppList = activity.getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
	}
	/**
	 * 전체 설치된 앱 리스트 체크 (선수 & 후수)
	 *
	 */
	public boolean getPackageAllInstallState(String pkgName)
	{
		boolean installer = false;

		for( ApplicationInfo obj : installedAppList )
		{
			// Substring match: "com.ex" matches "com.example.app", and an empty pkgName matches
			// any entry.
			if( obj.packageName.indexOf(pkgName) > -1 )
			{
				installer = true;
				break;
			}
		}

		return installer;
	}

	/**
	 * 다운로드로 설치된 앱 리스트 체크 (후수 설치 앱 체크)
	 *
	 */
	public boolean getPackageDownloadInstallState(String pkgName)
	{
		boolean installer = false;

		for( ApplicationInfo obj : installedAppList )
		{
			// A clear FLAG_SYSTEM bit means the app is not part of the system image.
			if( (obj.flags & ApplicationInfo.FLAG_SYSTEM) == 0 )
			{
				if( obj.packageName.indexOf(pkgName) > -1 )
				{
					installer = true;
					break;
				}
			}
		}

		return installer;
	}

	/**
	 * 기본으로 설치된 앱 리스트 체크 (선수 설치 앱 체크)
	 *
	 */
	public boolean getPackagePreloadInstallState(String pkgName)
	{
		boolean installer = false;

		for( ApplicationInfo obj : installedAppList )
		{
			if( (obj.flags & ApplicationInfo.FLAG_SYSTEM) != 0 )
			{
				if( obj.packageName.indexOf(pkgName) > -1 )
				{
					installer = true;
					break;
				}
			}
		}

		return installer;
	}

	public List<ApplicationInfo> getInstalledPackagesList()
	{
		return installedAppList;
	}
}
