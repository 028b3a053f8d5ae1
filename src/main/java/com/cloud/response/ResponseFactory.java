/*
 * Maps a Command to a newly built reply parser, so each request gets its own Property instance and
 * no state is shared between calls. The tests run top to bottom in one if-else chain, and the
 * first equal command decides the parser. Many unrelated commands share ResultValueResponse, and
 * several list commands share EntryListResponse or FileEntry.
 */
package com.cloud.response;

import com.cloud.api.callback.Command;
import com.cloud.api.callback.Property;

public final class ResponseFactory {
	
	/**
	 * 根据指令创建相应的属性实例
	 */
	public static Property createParser(Command cmd) {
		// parser starts null. A command matched by no branch, or a null cmd (== simply compares
		// false), therefore returns null, and calling parse on that result would throw.
		Property parser = null;
		if (cmd == Command.checkVersion) 
		{
			parser = new VersionResponse();
		}
		else if (cmd == Command.login) 
		{
			// LoginResponse overrides parseError, so login failures carry networkErrorCode and the
			// server's error text.
			parser = new LoginResponse();
		}
		else if (cmd == Command.reDispatch) 
		{
			parser = new ReDispatchResponse();
		} 
		else if (cmd == Command.obtainAuthCode) 
		{
			// AuthCodeResponse exposes its connect code and user fields through getters after
			// parse.
			parser = new AuthCodeResponse();
		}
		else if (cmd == Command.obtainDiskInfo)
		{
			parser = new DiskResponse();
		}
		else if (cmd == Command.fileList) 
		{
			// fileList, photo_flist and tv_filelist all map to EntryListResponse, so those three
			// replies go through one parser.
			parser = new EntryListResponse();
		}
		else if (cmd == Command.thumb) 
		{
			parser = new ThumbUrlResponse();
		}
		else if(cmd == Command.delete) 
		{
			// delete is matched here, so its reply is parsed by DeleteResponse.
			parser = new DeleteResponse();
		}
		else if (cmd == Command.uploadTask) 
		{
			parser = new TaskResponse();
		}
		else if (cmd == Command.getTransURL) 
		{
			parser = new ResultResponse();
		}
		else if (cmd == Command.downloadTask) 
		{
			parser = new DownloadTaskResponse();
		}
		else if (cmd == Command.dirInfo) 
		{
			// dirInfo, rename, copy, move and the other ResultValueResponse commands get separate
			// instances of the same parser, so only the reply text tells them apart.
			parser = new ResultValueResponse();
		}
		else if (cmd == Command.addDir) 
		{
			// FileEntry is itself the parser for addDir, file and photo_album.
			parser = new FileEntry();
		}
		else if (cmd == Command.rename) 
		{
			parser = new ResultValueResponse();
		}
		else if (cmd == Command.copy) 
		{
			parser = new ResultValueResponse();
		}
		else if (cmd == Command.delete) 
		{
			parser = new ResultValueResponse();
		}
		else if (cmd == Command.move) 
		{
			parser = new ResultValueResponse();
		}
		else if (cmd == Command.file) 
		{
			parser = new FileEntry();
		} 
		else if (cmd == Command.shareListInfo) 
		{
			parser = new ShareListResponse();
		}
		else if (cmd == Command.share)
		{
			parser = new ShareDetail();
		}
		else if (cmd == Command.vfileListInfo) 
		{
			parser = new VFileListResponse();
		} 
		else if (cmd == Command.vfile) 
		{
			parser = new VFileInfo();
		}
		else if (cmd == Command.downloadUrl)
		{
			parser = new DownloadUrlResponse();
		}
		else if (cmd == Command.shareListInfo) 
		{
			parser = new ShareListResponse();
		}
		else if (cmd == Command.userInfo) 
		{
			parser = new UserInfo();
		}
		else if (cmd == Command.userInfoList) 
		{
			parser = new UserListResponse();
		}
		else if (cmd == Command.messageList) 
		{
			parser = new MessageListResponse();
		}
		else if (cmd == Command.cancelShare) 
		{
			parser = new ResultValueResponse();
		}
		else if (cmd == Command.revertVFile) 
		{
			parser = new ResultValueResponse();
		}
		else if (cmd == Command.cancelVFile) 
		{
			parser = new ResultValueResponse();
		}
		else if (cmd == Command.setShare) 
		{
			parser = new ResultValueResponse();
		}
		else if (cmd == Command.treeNode) 
		{
			parser = new TreeNodeResponse();
		}
		else if (cmd == Command.photo) 
		{
			parser = new PhotoUrlResponse();
		}
		else if (cmd == Command.sendFile) 
		{
			parser = new ResultValueResponse();
		}
		else if (cmd == Command.uploadLog) 
		{
			// uploadLog is the only command here mapped to StatusResponse.
			parser = new StatusResponse();
		}
		else if (cmd == Command.userInfo_wasu) 
		{
			parser = new UserDetail();
		}
		else if(cmd == Command.photo_album)
		{
			parser = new FileEntry();
		}
		else if(cmd == Command.photo_count)
		{
			parser = new ResultValueResponse();
		}
		else if(cmd == Command.photo_flist)
		{
			parser = new EntryListResponse();
		}
		
		else if(cmd == Command.regCode)
		{
			parser = new ResultValueResponse();
		}
		else if(cmd == Command.regEmail)
		{
			parser = new ResultValueResponse();
		}
		else if(cmd == Command.regMobile)
		{
			parser = new ResultValueResponse();
		}
		else if(cmd == Command.bind_cloud)
		{
			parser = new ResultValueResponse();
		}
		else if(cmd == Command.bind_mobile)
		{
			parser = new ResultValueResponse();
		}
		else if(cmd == Command.bind_email)
		{
			parser = new ResultValueResponse();
		}
		else if(cmd == Command.bind_mobile_code)
		{
			parser = new ResultValueResponse();
		}
		else if(cmd == Command.bind_tv)
		{
			parser = new ResultValueResponse();
		}
		else if(cmd == Command.tv_disk)
		{
			parser = new DiskSpaceResponse();
		}
		else if(cmd == Command.tv_filelist)
		{
			parser = new EntryListResponse();
		}
		else if(cmd == Command.up_file2tv)
		{
			parser = new ResultValueResponse();
		}
		else if(cmd == Command.tv_tasks)
		{
			parser = new SyncTaskListResponse();
		}
		else if(cmd == Command.recommendType)
		{
			// The DataTypeResponse built here returns null from getValue. The type tree is read
			// from its children list after parse.
			parser = new DataTypeResponse();
		}
		else if(cmd == Command.recommendList)
		{
			// RecommendListResponse is decoded from JSON inside the XML. Read category and items
			// after parse.
			parser = new RecommendListResponse();
		}
		else if(cmd == Command.resourceDetail)
		{
			parser = new ResourceDetailResponse();
		}
		else if(cmd == Command.saveToDiskResult)
		{
			parser = new SaveToDiskResponse();
		}
		else if(cmd == Command.resourceUrl)
		{
			// ResourceUrlResponse and SaveToDiskResponse return null from getValue, so callers
			// read highUrl or result directly.
			parser = new ResourceUrlResponse();
		}
		else if(cmd == Command.recommendList)
		{
			parser = new RecommendListResponse();
		}
		else if(cmd == Command.resetpwd_code)
		{
			parser = new ResetPwdCodeResponse();
		}
		else if(cmd == Command.resetpwd_mobile)
		{
			parser = new ResetPwdMobileResponse();
		}
		else if(cmd == Command.videoUrl)
		{
			parser = new PlayUrlResponse();
		}
		// Either a new parser or null. Callers fill it by passing the reply text to parse.
		return parser;
	}

}
